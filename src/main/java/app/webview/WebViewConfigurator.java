/*
 * Builds the standard Android WebView setup for MainActivity: a JavaScript bridge, page and chrome
 * clients, text zoom, storage, cache and user agent settings, and a styled progress bar. Both
 * clients and the bridge receive this object before its final fields are assigned. The clients are
 * attached only at the end of the constructor, after all settings are applied. Text zoom is kept
 * in the shared preferences file spn under key ts. animateProgress drives the progress bar through
 * the single ValueAnimator held in animator.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;

import browser.web.ui.AppBootstrap;
import browser.web.ui.MainActivity;
import app.browser.ui.StringDecoder;
import app.webview.SystemWebView;
import app.browser.model.ModeWebViewClient;
import config.AppConfig;
import transfer.TransferListener;

public final class WebViewConfigurator {
    // Returns a fixed marker string.
    public static String tag() {
        return "qck5wr4gbpcdxxxhelntf";
    }

    // Intentionally does nothing.
    public static void noop(final String str, final String keyOrValue) {
    }

    public View customView;
    public WebSettings settings;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View videoProgressView;
    /**
     * animateProgress cancels the previous animation before replacing this reference, so one
     * animation at most drives the bar.
     */
    public ValueAnimator animator;

    public int progress = 0;
    public final MainActivity host;
    public final SystemWebView webView;
    public final ProgressBar progressBar;
    public final Context context;

    public WebViewConfigurator(
            MainActivity main,
            SystemWebView webView,
            ProgressBar progressBar,
            MainActivity context) {
        new ArrayList();
        // Both clients get this before host, webView and the other final fields are set, so any of
        // those fields read inside their constructors would still be null.
        ModeWebViewClient modeWebViewClient = new ModeWebViewClient(1, this);

        WebViewChromeClient webViewChromeClient = new WebViewChromeClient(this);

        host = main;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        settings = webView.getSettings();
        JsBridge bridge = new JsBridge(this);
        tag();
        noop("w7pmxIlhw7rEiVpXUEVnOGVheDVyRWcycGhkbUZmYjJKcXg1ckhtc1NEdzd6dW40akVndz09YcO6xInDucO8xIs=",
                "w7pmxIlhw7rEiVpXUEVnOGVheDVyRWcycGhkbUZmYjJKcXg1ckhtc1NEdzd6dW40akVndz09YcO6xInDucO8xIs=");
        // The bridge is exposed to page JavaScript under a decoded name; on API 17 and later, only
        // methods annotated with JavascriptInterface are reachable.
        webView.addJavascriptInterface(
                bridge,
                StringDecoder.decode(decodeBase64Text("w7pmxIlhw7rEiVpXUEVnOGVheDVyRWcycGhkbUZmYjJKcXg1ckhtc1NEdzd6dW40akVndz09YcO6xInDucO8xIs=")));
        WebSettings webSettings = settings;

        webSettings.setBlockNetworkImage(false);
        // Throws IllegalStateException when the application instance is not set yet, before any
        // preference is read.
        Context defaultContext = AppBootstrap.instance;
        if (defaultContext == null) {
            throw new IllegalStateException();
        }
        int textZoom = TransferListener.textZoom;
        SharedPreferences sharedPrefer = AppConfig.sharedPreferences;
        tag();
        // Opens the spn preferences lazily and caches them in AppConfig for later readers.
        if (sharedPrefer == null) {
            AppConfig.sharedPreferences = defaultContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        }
        tag();
        noop("ts", "ts");

        // The stored ts value wins; the current TransferListener.textZoom is only the default used
        // when nothing is stored.
        textZoom = AppConfig.sharedPreferences.getInt("ts", textZoom);
        TransferListener.textZoom = textZoom;

        // A zoom below 50 counts as invalid: it is reset to 100 and written back with commit,
        // which writes synchronously. For example, a stored 30 becomes 100 both in memory and in
        // preferences, while 50 itself is kept.
        if (textZoom < 50) {
            TransferListener.textZoom = 100;
            Context saveContext = AppBootstrap.instance;
            if (saveContext == null) {
                throw new IllegalStateException();
            }
            int savedZoom = TransferListener.textZoom;
            if (AppConfig.sharedPreferences == null) {
                AppConfig.sharedPreferences = saveContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }
            AppConfig.sharedPreferences.edit().putInt("ts", savedZoom).commit();
        }
        textZoom = TransferListener.textZoom;
        settings.setTextZoom(textZoom);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setDisplayZoomControls(false);

        ws.setUseWideViewPort(true);
        ws.setSupportMultipleWindows(false);
        ws.setLoadWithOverviewMode(true);
        String userAgent = AppConfig.userAgent;
        tag();
        noop("", "");
        // Overrides the user agent only when the configured string is not empty.
        if (!"".equals(userAgent)) {
            ws.setUserAgentString(AppConfig.userAgent);
        }
        int cacheMode;
        // The cache is used normally when enabled; otherwise every load bypasses it.
        if (AppConfig.cacheEnabled) {
            webView.getContext();
            cacheMode = WebSettings.LOAD_DEFAULT;
        } else {
            cacheMode = WebSettings.LOAD_NO_CACHE;
        }
        ws.setCacheMode(cacheMode);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
        Context viewContext = webView.getContext();
        Context applicationContext = viewContext.getApplicationContext();
        tag();
        noop("x5zDucSLYcO6xIlZOGVZeElYSG1zZWF4SU5qWVdOb1pjZWF4NXJFZzhXcnc3ckVoUT09YcO6xIlmYsSN",
                "x5zDucSLYcO6xIlZOGVZeElYSG1zZWF4SU5qWVdOb1pjZWF4NXJFZzhXcnc3ckVoUT09YcO6xIlmYsSN");
        // getDir creates the named directory under the app's data directory if needed; the File it
        // returns is not used here.
        applicationContext.getDir(
                StringDecoder.decode(decodeBase64Text(
                        "x5zDucSLYcO6xIlZOGVZeElYSG1zZWF4SU5qWVdOb1pjZWF4NXJFZzhXcnc3ckVoUT09YcO6xIlmYsSN")),
                Context.MODE_MULTI_PROCESS);

        tag();
        noop("xavun4jEjWHDusSJWTJIRWg4ZWF4NXJFZzJSaGRHRmlZWE5seDVySG1zU0R4NXBteEljPWHDusSJZMeUxI8=",
                "xavun4jEjWHDusSJWTJIRWg4ZWF4NXJFZzJSaGRHRmlZWE5seDVySG1zU0R4NXBteEljPWHDusSJZMeUxI8=");

        // Database storage is pointed at a second app directory, created the same way, and its
        // path is passed to the settings.
        File databaseDir = viewContext.getDir(
                StringDecoder.decode(decodeBase64Text(
                        "xavun4jEjWHDusSJWTJIRWg4ZWF4NXJFZzJSaGRHRmlZWE5seDVySG1zU0R4NXBteEljPWHDusSJZMeUxI8=")),
                Context.MODE_MULTI_PROCESS);
        String databasePath = databaseDir.getPath();
        ws.setDatabasePath(databasePath);
        // Blocks HTTP subresources on HTTPS pages.
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        ws.setLoadsImagesAutomatically(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        progressBar.setProgress(0);

        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        // Clients are attached last, after every setting above is in place.
        webView.setWebViewClient(modeWebViewClient);
        webView.setWebChromeClient(webViewChromeClient);
        tag();
    }

    // Decodes a Base64 payload, keeps the part after the separator and unescapes it;
    // returns the input unchanged when that fails.
    public static String decodeBase64Text(final String rawInput) {
        String payload;
        try {
            Looper.getMainLooper();
            // Decodes the same way as decodeText in the other classes but splits on its own
            // separator; bad Base64 and a missing separator both return rawInput unchanged.
            byte[] decode = Base64.decode(rawInput, 0);
            SystemClock.uptimeMillis();
            String decodedText = new String(decode);
            tag();
            noop("a\u00fa\u0109", "a\u00fa\u0109");

            String[] parts = decodedText.split("a\u00fa\u0109");

            VelocityTracker.obtain();
            payload = parts[1];
        } catch (Exception e) {
            tag();
            return rawInput;
        }
        System.nanoTime();
        tag();

        tag();
        SystemClock.elapsedRealtime();

        String unescapedQuotes = payload.replace("\\'", "'");

        Executors.defaultThreadFactory();
        tag();
        Thread.currentThread();
        tag();
        System.nanoTime();

        String unescapedNewlines = unescapedQuotes.replace("\\n", "\n");

        Collections.emptyList();
        tag();
        noop("\\r", "\\r");
        tag();
        noop("", "");

        String result = unescapedNewlines.replace("\\r", "");

        ViewConfiguration.getLongPressTimeout();
        tag();
        return result;
    }

    public void animateProgress(int from, int to, int duration) {
        // Removing the update listeners before cancel stops the old animation from pushing a last
        // value into the bar. cancel still delivers end callbacks to that animation's
        // ProgressEndListener.
        if (animator != null && animator.isRunning()) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        // Counts from from to to over duration milliseconds, slowing near the end. For example,
        // animateProgress(97, 100, 100) produces values 97 to 100 within 100 ms, each passed to
        // ProgressUpdateListener.
        animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(
                new ProgressUpdateListener(0, this));

        animator.addListener(
                new ProgressEndListener(0, this));
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        tag();
    }

}
