package app.web;

import android.content.DialogInterface;

import browser.web.ui.MainActivity;

/** The start popup's OK button: loads the popup's URL in the web view. */
public final class ConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String url;

    public ConfirmListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadUrl(url);
    }
}
