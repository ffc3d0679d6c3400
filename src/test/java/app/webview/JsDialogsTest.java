/*
 * Tests that JavaScript alert and confirm calls show native dialogs and pass the user's answer
 * back to the page. The system view's chrome client is tested with android.webkit.JsResult, and
 * BrowserChromeClient is tested for X5 with the SDK's JsResult. Each result records "confirm" or
 * "cancel" in answers, in the order the dialogs are answered. start opens the activity past the
 * splash and licence check.
 */
package app.webview;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebChromeClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.client.core.widget.AppWebView;
import browser.web.ui.MainActivity;
import config.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsDialogsTest {
    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time.
     */
    private final List<String> answers = new ArrayList<>();

    // The app starts behind its licence check; these tests begin past it.
    @Before
    public void pastTheLicenceCheck() {
        AppConfig.whitelistEnabled = false;
    }

    @After
    public void reset() {
        AppConfig.splashEnabled = true;
    }

    private static MainActivity start() {
        AppConfig.splashEnabled = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the main looper 100 ms so the work queued during startup runs before a test
        // begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private android.webkit.JsResult systemResult() {
        // Only confirms reach this receiver, so cancels are checked through the shadow's
        // wasCancelled instead.
        return new android.webkit.JsResult(new android.webkit.JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(android.webkit.JsResult result) {
                answers.add(result.getResult() ? "confirm" : "cancel");
            }
        });
    }

    private com.tencent.smtt.export.external.interfaces.JsResult x5Result() {
        return new com.tencent.smtt.export.external.interfaces.JsResult() {
            @Override
            public void cancel() {
                answers.add("cancel");
            }

            @Override
            public void confirm() {
                answers.add("confirm");
            }
        };
    }

    // Robolectric's JsResult records a cancel itself instead of telling the receiver.
    @Test
    public void systemClientAlertAndConfirmAnswerThePage() {
        MainActivity activity = start();
        WebChromeClient client = shadowOf(activity.systemWebView).getWebChromeClient();
        client.onJsAlert(activity.systemWebView, "", "Saved", systemResult());
        assertEquals("Saved", shadowOf(latest()).getMessage().toString());
        // The alert's positive button confirms the result.
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("confirm"), answers);
        android.webkit.JsResult declined = systemResult();
        client.onJsConfirm(activity.systemWebView, "", "Delete?", declined);
        // The confirm dialog's negative button cancels the result.
        latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(declined).wasCancelled());
        android.webkit.JsResult backed = systemResult();
        client.onJsConfirm(activity.systemWebView, "", "Delete?", backed);
        // Cancelling the dialog itself, as the back key would, must cancel the result too.
        latest().cancel();
        idle();
        assertTrue(shadowOf(backed).wasCancelled());
    }

    @Test
    public void x5ClientShowsThePageTextAndAnswers() {
        MainActivity activity = start();
        // Builds an X5 client on a fresh AppWebView with the activity's progress bar; the
        // callbacks below receive a null view and still show their dialogs.
        BrowserSetup setup = new BrowserSetup(activity, new AppWebView(activity, null), activity.progressBar, activity);
        BrowserChromeClient client = new BrowserChromeClient(setup);
        client.onJsAlert(null, "", "1 < 2", x5Result());
        // The page text must appear in the dialog unchanged, including its "<".
        assertEquals("1 < 2", shadowOf(latest()).getMessage().toString());
        assertEquals(activity.getString(app.webshell.R.string.au), shadowOf(latest()).getTitle().toString());
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        client.onJsConfirm(null, "", "Leave?", x5Result());
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        client.onJsConfirm(null, "", "Leave?", x5Result());
        latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The two confirms and the one cancel arrive in the order the buttons were pressed.
        assertEquals(List.of("confirm", "confirm", "cancel"), answers);
    }
}
