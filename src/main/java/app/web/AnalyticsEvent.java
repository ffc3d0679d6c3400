package app.web;

/** An event on the app's bus: what tells its kind, data carries its value (a URL to load). */
public final class AnalyticsEvent {
    public final int what;
    public Object data;

    public AnalyticsEvent(int what) {
        this.what = what;
    }
}
