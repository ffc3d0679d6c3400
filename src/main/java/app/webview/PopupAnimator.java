package app.webview;

import android.widget.PopupWindow;

/** The system view's name for PopupThread: dismisses the video popup after a few seconds. */
public final class PopupAnimator extends PopupThread {
    public PopupAnimator(PopupWindow popup) {
        super(popup);
    }
}
