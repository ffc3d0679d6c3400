package app.browser.model;

import android.view.View;

import browser.web.ui.MainActivity;

/**
 * The splash's top bar. Kind 0, the back image: the splash's web frame goes back in its page, or
 * is closed when it has no history. Kind 1, the countdown text: skips the splash when the user
 * needs not agree first (flag), otherwise opens the web frame to read and agree.
 */
public final class VisibilityClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final boolean flag;
    public final int kind;

    public VisibilityClickListener(MainActivity activity, boolean flag, int kind) {
        this.activity = activity;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            } else {
                activity.webContainerFrame.setVisibility(View.GONE);
            }
        } else if (flag) {
            if (activity.rootView.getVisibility() == View.VISIBLE) {
                activity.loadHomePage();
            }
        } else {
            activity.webContainerFrame.setVisibility(View.VISIBLE);
        }
    }
}
