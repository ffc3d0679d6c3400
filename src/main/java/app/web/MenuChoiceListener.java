package app.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;

import app.webshell.R;
import app.webview.DownloadTask;

/** The X5 view's image long-press menu: save image, open image, copy link, cancel. */
public final class MenuChoiceListener implements DialogInterface.OnClickListener {
    public final WebHitMenuListener listener;
    public final WebView.HitTestResult result;

    public MenuChoiceListener(WebHitMenuListener listener, WebView.HitTestResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity = listener.activity;
        String url = result.getExtra();
        switch (which) {
            case 0: {
                // A data URL has no name: DownloadTask then names the file from its MIME type
                String name = Uri.parse(url).getLastPathSegment();
                activity.runOnUiThread(new DownloadTask(activity, name == null ? "" : name, url, 1));
                break;
            }
            case 1:
                listener.webView.loadUrl(url);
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
