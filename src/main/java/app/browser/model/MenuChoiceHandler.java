package app.browser.model;

import android.os.CountDownTimer;
import android.view.View;

import app.webshell.R;
import browser.web.ui.AppBootstrap;
import browser.web.ui.MainActivity;

/**
 * MainActivity's countdowns. Kind 0, the splash: each tick shows the seconds left in the countdown
 * text; at the end the home page loads if the splash is still up. Kind 1, started when a video
 * goes full screen: at the end the next back key is set to restore orientation and bars, and the
 * popup over the video is closed.
 */
public final class MenuChoiceHandler extends CountDownTimer {
    public final MainActivity activity;
    public final int kind;

    public MenuChoiceHandler(MainActivity activity, long millisInFuture, long countDownInterval, int kind) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (kind == 0) {
            activity.titleText.setText(activity.getString(R.string.controls_countdown, (millisUntilFinished + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (kind == 0) {
            if (activity.rootView.getVisibility() == View.VISIBLE) {
                activity.loadHomePage();
            }
        } else {
            AppBootstrap.debug = true;
            if (activity.popupWindow.isShowing()) {
                activity.popupWindow.dismiss();
            }
        }
    }
}
