package app.webview;

import android.content.DialogInterface;

/** A BrowserChromeClient dialog's refusing button (kind 0: location not shared): closes the dialog. */
public final class ChromeDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BrowserChromeClient client;

    public ChromeDialogListener(int kind, BrowserChromeClient client) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
