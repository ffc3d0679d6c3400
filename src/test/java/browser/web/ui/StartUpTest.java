/*
 * Checks MainActivity's start-up: splash countdown, optional start popup, the licence check
 * against local HTTP servers, a stored expiry date, and events posted on EventHub. start() here
 * does not run the looper, so each test advances it itself. The licence answer arrives on another
 * thread, so awaitDialog alternates looper runs with real sleeps until a new dialog shows.
 */
package browser.web.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import app.events.EventHub;
import app.web.AnalyticsEvent;
import app.webshell.R;
import config.AppConfig;
import server.LicenceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    // The app starts behind its licence check; these tests begin past it.
    @Before
    public void pastTheLicenceCheck() {
        AppConfig.whitelistEnabled = false;
    }

    /**
     * whitelistUrl is restored because the licence tests point it at free local ports chosen at
     * run time.
     */
    @After
    public void reset() {
        AppConfig.splashEnabled = true;
        AppConfig.showPopupDialog = false;
        AppConfig.whitelistEnabled = true;
        AppConfig.whitelistUrl = "http://localhost:8080/licence";
        AppBootstrap.debug = false;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialog awaitDialog(Dialog before) throws InterruptedException {
        return awaitDialog(before, 100);
    }

    // Runs the main looper until a dialog that is not `before` shows, for at most `tries` times 50 ms.
    private static AlertDialog awaitDialog(Dialog before, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // Passing the dialog just dismissed as before lets a caller wait for the one that
            // replaces it; isShowing skips dialogs already closed.
            if (latest != null && latest != before && latest.isShowing()) {
                return (AlertDialog) latest;
            }
            Thread.sleep(50);
        }
        // With the default 100 tries this happens after at least 5 s of sleeping.
        throw new AssertionError("no dialog");
    }

    @Test
    public void splashShowsCountdownThenLoadsHome() {
        MainActivity activity = start();
        View splash = activity.findViewById(R.id.d9);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // After 1.1 s the countdown text d3 is filled in, and 3 s later, 4.1 s in all, the splash
        // d9 is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(((TextView) activity.findViewById(R.id.d3)).getText().toString().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void noSplashWhenDisabled() {
        AppConfig.splashEnabled = false;
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.d9).getVisibility());
    }

    @Test
    public void startPopupShowsMessageAndItsUrlOutlastsTheSplash() {
        AppConfig.showPopupDialog = true;
        AppConfig.popupMessage = "Welcome";
        AppConfig.popupUrl = "https://example.org/news";
        MainActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Welcome", shadowOf(dialog).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Accepts either web view kind, because the activity may have built the system one or the
        // x5 one.
        assertTrue(activity.systemWebView != null
                ? shadowOf(activity.systemWebView).getLastLoadedUrl().equals("https://example.org/news")
                : "https://example.org/news".equals(activity.x5WebView.getUrl()));
    }

    @Test
    public void licenceServerRefusalBlocksTheAppAndAsksAgain() throws Exception {
        // Port 0 lets the server take a free port, which port() reports; finally stops it even
        // when an assertion fails.
        LicenceServer server = new LicenceServer(0);
        try {
            AppConfig.whitelistEnabled = true;
            AppConfig.whitelistUrl = "http://127.0.0.1:" + server.port() + "/licence";
            start();
            AlertDialog refusal = awaitDialog(null);
            assertEquals(string(R.string.licence_refused), shadowOf(refusal).getMessage().toString());
            // The refusal cannot be cancelled, and its negative button leads to another dialog.
            assertFalse(shadowOf(refusal).isCancelable());
            refusal.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            assertNotNull(awaitDialog(refusal));
        } finally {
            server.stop();
        }
    }

    @Test
    public void silentLicenceServerIsARefusalAndGetsTheHomePagesDeviceCode() throws Exception {
        // This socket accepts the connection but never replies, with a backlog of 1, so the
        // licence request can be read raw.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            AppConfig.whitelistEnabled = true;
            AppConfig.splashEnabled = false;
            AppConfig.whitelistUrl = "http://127.0.0.1:" + server.getLocalPort() + "/licence";
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
            MainActivity activity = start();
            try (Socket asked = server.accept()) {
                String request = new BufferedReader(new InputStreamReader(asked.getInputStream())).readLine();
                String home = activity.systemWebView != null
                        ? shadowOf(activity.systemWebView).getLastLoadedUrl() : activity.x5WebView.getUrl();
                // The query's code must equal the last ten characters of the loaded home URL.
                assertEquals("GET /licence?code=" + home.substring(home.length() - 10) + " HTTP/1.1", request);
                // No answer comes: the read times out after ten seconds.
                AlertDialog refusal = awaitDialog(null, 300);
                assertEquals(string(R.string.licence_refused), shadowOf(refusal).getMessage().toString());
            }
        }
    }

    @Test
    public void expiredLicenceDateShowsTheExpiryDialog() throws Exception {
        AppConfig.whitelistEnabled = true;
        AppConfig.whitelistUrl = "http://127.0.0.1:1/licence";
        // The date is stored in the activity's preferences before start, and no server is set up
        // at this URL; the expiry dialog cannot be cancelled, and its negative button leads to the
        // refusal dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.class.getName(), Context.MODE_PRIVATE)
                .edit().putString("", "1/1/2020").commit();
        start();
        AlertDialog expiry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(expiry).isCancelable());
        expiry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(string(R.string.licence_refused), shadowOf(awaitDialog(expiry)).getMessage().toString());
    }

    @Test
    public void busEventsReachTheActivity() throws Exception {
        MainActivity activity = start();
        // Four seconds let the splash finish before events are posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        final AnalyticsEvent load = new AnalyticsEvent(33221);
        load.data = "https://example.org/from-bus";
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                // Posted from another thread, so the test shows the event is delivered on the main
                // looper; join and then idle run that delivery.
                EventHub.getInstance().post(load);
            }
        });
        poster.start();
        poster.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/from-bus", activity.systemWebView != null
                ? shadowOf(activity.systemWebView).getLastLoadedUrl() : activity.x5WebView.getUrl());
        // This event code has to set AppBootstrap.debug within two seconds.
        EventHub.getInstance().post(new AnalyticsEvent(332341));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(AppBootstrap.debug);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
