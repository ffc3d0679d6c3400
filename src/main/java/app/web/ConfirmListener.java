package app.web;

import android.content.DialogInterface;
import android.view.View;

import browser.web.ui.MainActivity;

/**
 * The start popup's OK button: takes the splash down, so that its countdown leaves the page
 * alone, and loads the popup's URL in the web view.
 */
public final class ConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String url;

    public ConfirmListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.rootView.setVisibility(View.GONE);
        activity.loadUrl(url);
    }
}
