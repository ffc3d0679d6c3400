/*
 * Copies each animated value into the owner's progress field and its progress bar, so that
 * ProgressEndListener can later tell whether the run reached 100.
 */
package app.webview;

import android.animation.ValueAnimator;

/** Moves the page progress bar with its animator. Kind 0: WebViewConfigurator, 1: BrowserSetup. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public ProgressUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integers, as ValueAnimator.ofInt does; a float animator would
        // fail this cast. For example, ofInt(30, 100) steps progress up to 100.
        int value = (Integer) animation.getAnimatedValue();
        switch (kind) {
            case 0:
                WebViewConfigurator configurator = (WebViewConfigurator) target;
                configurator.progress = value;
                configurator.progressBar.setProgress(value);
                return;
            default:
                BrowserSetup setup = (BrowserSetup) target;
                setup.progress = value;
                setup.progressBar.setProgress(value);
        }
    }
}
