package app.file;

import android.app.Activity;
import android.widget.Toast;

/** Shows a toast when run (on the UI thread); duration is Toast.LENGTH_SHORT or LENGTH_LONG. */
public final class ToastRunnable implements Runnable {
    public final Activity activity;
    public final String message;
    public final int duration;

    public ToastRunnable(Activity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, duration).show();
    }
}
