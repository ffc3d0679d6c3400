package app.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import app.webshell.R;
import app.webview.DownloadTask;
import browser.web.ui.MainActivity;

/** The system view's image long-press menu: save image, open image, copy link, cancel. */
public class MenuChoiceHandler implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String url;
    // DownloadTask's mode: 0 for the system view, 1 for the X5 view.
    public final int mode;

    public MenuChoiceHandler(PageHitMenuListener listener, WebView.HitTestResult result) {
        this(listener.activity, result.getExtra(), 0);
    }

    MenuChoiceHandler(Activity activity, String url, int mode) {
        this.activity = activity;
        this.url = url;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: {
                // A data URL has no name: DownloadTask then names the file from its MIME type
                String name = Uri.parse(url).getLastPathSegment();
                activity.runOnUiThread(new DownloadTask(activity, name == null ? "" : name, url, mode));
                break;
            }
            case 1:
                ((MainActivity) activity).loadUrl(url);
                break;
            case 2:
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText(url, url));
                Toast.makeText(activity, activity.getString(R.string.link_copied), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
