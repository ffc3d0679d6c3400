/*
 * Builds either CameraFlashActivity or MainActivity from the start property, lets start-up settle,
 * then prints the activity's visible view tree and that of every dialog still showing. Each view
 * is one line, indented two spaces per level, with its app resource name, any text and any web
 * view URL.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.client.core.ui.activity.CameraFlashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its Android host: `-Dstart=URL` gives the launcher intent a
 * URL, `-Dstart=scan` opens the scan screen. The main looper runs, then the screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        String arg = System.getProperty("start", "");
        Intent intent;
        Class<? extends Activity> screen;
        if (arg.equals("scan")) {
            intent = new Intent(context, CameraFlashActivity.class);
            screen = CameraFlashActivity.class;
        } else {
            // Without a URL argument the plain launch intent from the package manager is used
            // unchanged.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (!arg.isEmpty()) {
                intent.setData(Uri.parse(arg));
            }
            screen = browser.web.ui.MainActivity.class;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent);
        try {
            // Errors in setup are printed after "!!" and the run goes on, so the tree shows
            // whatever state was reached.
            controller.setup();
        } catch (RuntimeException e) {
            System.out.println("!! " + e);
        }
        Activity activity = controller.get();
        // Four seconds of looper time let timed start-up work such as the splash run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The licence check answers from another thread: give it up to two seconds of real time.
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The heading adds " (finishing)" once finish has been called.
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.findViewById(android.R.id.content), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "");
            }
        }
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Entry names are printed only for the app's own resources, whose ids carry 0x7f in the
        // top byte; views with no id or with framework ids show none.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof android.webkit.WebView) {
            line.append(" url=").append(((android.webkit.WebView) view).getUrl());
        } else if (view instanceof com.tencent.smtt.sdk.WebView) {
            line.append(" url=").append(((com.tencent.smtt.sdk.WebView) view).getUrl());
        }
        System.out.println(line);
        // Web views are ViewGroups, but their children are not printed; only their URL is.
        if (view instanceof ViewGroup && !(view instanceof android.webkit.WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
