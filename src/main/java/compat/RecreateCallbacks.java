/*
 * Activity lifecycle callbacks whose every method is empty, so registering them would react to
 * nothing; the currentActivity field is their only state.
 */
package compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Lifecycle callbacks that watch an activity being recreated (DispatchTask kinds 1 and 2); nothing registers them yet. */
public final class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Never assigned in this class, so it stays null unless other code writes it.
     */
    public Object currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
