/*
 * Licence-dialog button: closes the dialog, then runs the whitelist check again with the URL and
 * parameters this listener was built with.
 */
package app.verify;

import android.content.DialogInterface;

import browser.web.ui.MainActivity;
import config.AppConfig;

/** The button of the licence dialog: asks the licence server again. */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String url;
    public final String params;

    public ConfirmClickListener(MainActivity activity, String url, String params) {
        this.activity = activity;
        this.url = url;
        this.params = params;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppConfig.checkWhitelist(activity, url, params);
    }
}
