/*
 * Robolectric tests of MainActivity's system and X5 web views. start builds the activity past the
 * splash and licence check, then pauses the choreographer so the progress bar animates only as
 * idle and frames move the main looper clock forward. Each test calls the WebViewClient and chrome
 * client callbacks by hand and checks the progress bar, loading cover, address text, injected
 * scripts and started intents. The Scripts shadow gathers every evaluated script into a static
 * list, and X5Core makes the TBS SDK report its core as loadable. After each test, reset puts the
 * AppConfig statics back and empties that list. Other test classes reuse start, idle, HOME and
 * X5Core.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.smtt.sdk.QbSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.client.core.widget.AppWebView;
import app.webshell.R;
import app.webview.SystemWebView;
import app.webview.WebViewChromeClient;
import app.x5.X5Container;
import browser.web.ui.MainActivity;
import config.AppConfig;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewTest.Scripts.class)
public class WebViewTest {
    /**
     * This is the page the app loads; assertHomeUrl expects it with a ten-hex-digit query
     * appended.
     */
    public static final String HOME = "http://localhost:8080/";

    /** Keeps every script a web view runs (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class Scripts extends ShadowWebView {
        /**
         * The list is static because Robolectric makes one shadow per view, and reset clears it
         * after each test.
         */
        static final List<String> run = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            run.add(script);
            // Calling super keeps ShadowWebView's own record of the last script too.
            super.evaluateJavascript(script, callback);
        }
    }

    /** The TBS SDK reporting that it can load its X5 core. */
    @Implements(QbSdk.class)
    public static class X5Core {
        @Implementation
        protected static boolean canLoadX5(Context context) {
            // Returning true makes MainActivity take its X5 path, but only in tests that apply
            // this shadow and instrument QbSdk.
            return true;
        }
    }

    // The app starts behind its licence check; these tests begin past it.
    @Before
    public void pastTheLicenceCheck() {
        AppConfig.whitelistEnabled = false;
    }

    @After
    public void reset() {
        // Restores the values that tests change, so a later test does not start with another
        // test's script or patterns.
        AppConfig.splashEnabled = true;
        AppConfig.customScript = "";
        AppConfig.internalUrlPatterns = "";
        Scripts.run.clear();
    }

    public static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs whatever falls due in
        // that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // With the choreographer paused, one animation frame runs per step.
    static void frames(int count) {
        // frames(5), for example, advances the clock 100 ms, one frame per 20 ms step.
        for (int i = 0; i < count; i++) {
            idle(20);
        }
    }

    /** Starts MainActivity without the splash, so that message 1 loads the home page at once. */
    public static MainActivity start() {
        AppConfig.splashEnabled = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the message queued during setup, so the home page load has begun before a test
        // inspects the view.
        idle(20);
        // Animation frames then come only as the clock is idled forward, so the bar can be seen moving.
        ShadowChoreographer.setPaused(true);
        return activity;
    }

    static void assertHomeUrl(String url) {
        assertTrue(url, url.matches("http://localhost:8080/\\?[0-9a-f]{10}"));
    }

    @Test
    public void systemViewLoadsHomeShowsProgressAndFinishes() {
        // The page-finished handler must inject this script, and the check appears after
        // onPageFinished below.
        AppConfig.customScript = "window.shell=1";
        MainActivity activity = start();
        SystemWebView view = activity.systemWebView;
        assertSame(view, activity.activeView);
        assertSame(activity.findViewById(R.id.web_container), view.getParent());
        assertHomeUrl(shadowOf(view).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.loadingContainer.getVisibility());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        // A link in the page: it loads here and the bar runs up to 95, then to 100 and goes.
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A false return means the view loads the link itself, which starts the bar's animation.
        assertFalse(client.shouldOverrideUrlLoading(view, HOME + "next"));
        // After 100 ms the bar is part way up. After 25 more frames, another 500 ms, it must be
        // holding at 95 until the page reports 100.
        frames(5);
        int moving = activity.progressBar.getProgress();
        assertTrue(moving > 0 && moving < 95);
        frames(25);
        assertEquals(95, activity.progressBar.getProgress());
        ((WebViewChromeClient) shadowOf(view).getWebChromeClient()).onProgressChanged(view, 100);
        // Ten frames, 200 ms, are enough for the bar to animate to 100 and hide.
        frames(10);
        assertEquals(100, activity.progressBar.getProgress());
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        ((WebViewChromeClient) shadowOf(view).getWebChromeClient()).onReceivedTitle(view, "Shop");
        // The page title replaces the text in the address field.
        assertEquals("Shop", activity.addressEdit.getText().toString());

        client.onPageFinished(view, HOME + "next");
        assertTrue(Scripts.run.contains("window.shell=1"));
        // The loading cover outlasts onPageFinished and must be gone once 5 s have passed.
        assertEquals(View.VISIBLE, activity.loadingContainer.getVisibility());
        idle(5000);
        assertEquals(View.GONE, activity.loadingContainer.getVisibility());
    }

    @Test
    @Config(shadows = {Scripts.class, X5Core.class}, instrumentedPackages = "com.tencent.smtt.sdk.QbSdk")
    public void x5ViewLoadsHomeShowsProgressAndFinishes() {
        AppConfig.customScript = "window.shell=2";
        MainActivity activity = start();
        AppWebView view = activity.x5WebView;
        // The X5 view is wrapped in an X5Container, and the container, not the view, is what sits
        // in web_container.
        assertTrue(activity.activeView instanceof X5Container);
        assertSame(view, ((ViewGroup) activity.activeView).getChildAt(0));
        assertSame(activity.findViewById(R.id.web_container), activity.activeView.getParent());
        assertHomeUrl(view.getUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        com.tencent.smtt.sdk.WebViewClient client = view.getWebViewClient();
        // On X5 the bar is started by onPageStarted rather than by a link override.
        client.onPageStarted(view, view.getUrl(), null);
        frames(5);
        int moving = activity.progressBar.getProgress();
        assertTrue(moving > 0 && moving < 95);

        client.onPageFinished(view, view.getUrl());
        // Here onPageFinished hides the bar straight away, with no frames run.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertTrue(Scripts.run.contains("window.shell=2"));
        idle(5000);
        assertEquals(View.GONE, activity.loadingContainer.getVisibility());
    }

    @Test
    public void linkToAnotherSiteOpensOutsideWhileInternalLinksLoadHere() {
        // Marks localhost as internal; the other host used below is not.
        AppConfig.internalUrlPatterns = "localhost";
        MainActivity activity = start();
        SystemWebView view = activity.systemWebView;
        String other = "http://other.example/page";
        Intent view0 = new Intent("", Uri.parse(other));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        // Registers an app that resolves the outside URL, so the package manager reports something
        // that can open it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view0, browser);

        WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, HOME + "inside"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A true return means the view does not load the URL; a chooser is started that wraps an
        // intent carrying it.
        assertTrue(client.shouldOverrideUrlLoading(view, other));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.parse(other), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    @Config(shadows = {Scripts.class, X5Core.class}, instrumentedPackages = "com.tencent.smtt.sdk.QbSdk")
    public void x5AppSchemeLinkGoesToItsApp() {
        MainActivity activity = start();
        AppWebView view = activity.x5WebView;
        // A tel: link is not loaded by the view; it is handed to an app through an intent carrying
        // the number.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "tel:12345"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("tel:12345"), call.getData());
        // An intent: link can't name the app's own (or any) component.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view,
                "intent://x#Intent;scheme=https;component=app.webshell/browser.web.ui.MainActivity;end"));
        // Whatever component the link names, the started intent carries none.
        assertNull(shadowOf(activity).getNextStartedActivity().getComponent());
        assertFalse(view.getWebViewClient().shouldOverrideUrlLoading(view, HOME + "inside"));
    }
}
