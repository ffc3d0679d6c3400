package browser.web.ui;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * The app's Application: holds the app context, the main-thread handler and the flags that the
 * web views set while a video plays.
 */
public class AppBootstrap extends Application {
    public static AppBootstrap instance;
    public static Handler mainHandler;
    // Thread id of the main thread, compared with Process.myTid() to tell the UI thread.
    public static int processId;
    // Set while a video is shown full screen: the next back key restores orientation and bars.
    public static boolean debug;
    public static boolean mediaActive;
    public static boolean fullscreenShown;
    public static boolean videoDetected;
    public static boolean videoStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        processId = Process.myTid();
    }
}
