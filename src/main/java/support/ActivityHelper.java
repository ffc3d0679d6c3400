package support;

import android.app.Activity;

/** Holds the screen it was made for. */
public final class ActivityHelper {
    public final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
