package app.webview;

/** BrowserSetup's name for the progress end listener: hides the bar when its animator ends at 100. */
public final class ProgressAnimatorListener extends ProgressEndListener {
    public ProgressAnimatorListener(int kind, Object target) {
        super(kind, target);
    }
}
