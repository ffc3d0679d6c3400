/*
 * Tests the update check, in which UpdateServer serves a version, an APK link and a message on a
 * local port. WebLoader fetches these, either from MainActivity's startup when
 * AppConfig.updateCheckEnabled is set or when a test runs it directly. In these tests, served
 * versions 2 and 5 bring up an update dialog, while version 1 and an unreachable server bring up
 * none. The dialog reaches the screen through the main looper, so awaitDialog alternates idling
 * and sleeping. After each test, reset turns the startup check off and restores the default update
 * URL.
 */
package app.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.webshell.R;
import browser.web.ui.MainActivity;
import config.AppConfig;
import server.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebLoaderTest {
    /**
     * The download button must open exactly this link.
     */
    static final String APK = "http://127.0.0.1/shell-2.apk";

    // The app starts behind its licence check; these tests begin past it.
    @Before
    public void pastTheLicenceCheck() {
        AppConfig.whitelistEnabled = false;
    }

    @After
    public void reset() {
        AppConfig.updateCheckEnabled = false;
        AppConfig.updateUrl = "http://localhost:8080/update";
    }

    static String url(UpdateServer server) {
        // The server's actual port is read back with port(), so the URL points at this test's
        // server.
        return "http://127.0.0.1:" + server.port() + "/update";
    }

    // Runs the main looper until a dialog shows, for at most five seconds.
    static AlertDialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Idling before each check lets a dialog posted by the fetch get shown; only a dialog
            // that is showing counts.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog latest = (AlertDialog) ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing()) {
                return latest;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void startChecksTheServerAndOffersTheNewerVersion() throws Exception {
        UpdateServer server = new UpdateServer(0, 2, APK, "Version 2 is out");
        try {
            // With the check enabled, the activity's own startup runs it against this server.
            AppConfig.updateCheckEnabled = true;
            AppConfig.updateUrl = url(server);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            AlertDialog dialog = awaitDialog();
            assertEquals(activity.getString(R.string.update_title), shadowOf(dialog).getTitle().toString());
            assertEquals("Version 2 is out", shadowOf(dialog).getMessage().toString());
            // For this update the dialog can be dismissed.
            assertTrue(shadowOf(dialog).isCancelable());
            // Clears the activities started during setup, so the next one read is the download.
            shadowOf(activity).clearNextStartedActivities();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent download = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(Uri.parse(APK), download.getData());
            // Once the download has started, this dialog closes.
            assertFalse(dialog.isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndStaysAfterDownload() throws Exception {
        UpdateServer server = new UpdateServer(0, 5, APK, "Update now");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The check runs directly with the third argument true. The resulting dialog can't be
            // cancelled, hides its negative button and stays open after the download starts.
            new WebLoader(activity, url(server), true).run();
            AlertDialog dialog = awaitDialog();
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            shadowOf(activity).clearNextStartedActivities();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Uri.parse(APK), shadowOf(activity).getNextStartedActivity().getData());
            assertTrue(dialog.isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void sameVersionOrNoServerOffersNothing() throws Exception {
        UpdateServer server = new UpdateServer(0, 1, APK, "Same");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            new WebLoader(activity, url(server), false).run();
            // Nothing listens on port 1, so this fetch fails, and the failure must not produce a
            // dialog.
            new WebLoader(activity, "http://127.0.0.1:1/update", false).run();
            shadowOf(Looper.getMainLooper()).idle();
            // No dialog may appear, neither for the same version nor for the failed connection.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            server.stop();
        }
    }
}
