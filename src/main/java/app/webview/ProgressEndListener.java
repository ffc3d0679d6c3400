/*
 * Hides a progress bar when its animation ends, but only if the owner's progress field reached
 * 100. kind picks how target is cast: 0 means WebViewConfigurator, any other value BrowserSetup.
 */
package app.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides the page progress bar when its animator ends at 100. Kind 0: WebViewConfigurator, 1: BrowserSetup. */
public final class ProgressEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public ProgressEndListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 0:
                WebViewConfigurator configurator = (WebViewConfigurator) target;
                // progress holds the last value ProgressUpdateListener stored; onAnimationEnd also
                // runs after a cancel, so a run cancelled at 60 leaves the bar visible.
                if (configurator.progress == 100) {
                    configurator.progressBar.setVisibility(View.GONE);
                }
                return;
            default:
                BrowserSetup setup = (BrowserSetup) target;
                if (setup.progress == 100) {
                    setup.progressBar.setVisibility(View.GONE);
                }
        }
    }
}
