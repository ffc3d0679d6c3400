package transfer;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/** The web views' text zoom (percent) and the status bar colour. */
public final class TransferListener {
    public static int textZoom = 100;

    public static void setBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
