/*
 * Routes WebView page events to one of two owners chosen by mode: with mode 0 the target is the
 * MainActivity itself, and with mode 1 it is a WebViewConfigurator. Mode 0 decides whether links
 * stay in the WebView using a whitelist and comma-separated internal patterns, and after each load
 * it schedules the activity's delayed message, refreshes the navigation buttons and injects
 * scripts. Mode 1 first hands each URL to a freshly built mode-0 client for the configurator's
 * host. It then sends URLs with certain prefixes to other apps through an intent, and otherwise
 * restarts the configurator's progress bar. The target's class has to match the mode, or the casts
 * throw ClassCastException.
 */
package app.browser.model;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

import browser.web.ui.MainActivity;
import app.browser.ui.StringDecoder;
import config.AppConfig;
import app.webview.WebViewConfigurator;

public final class ModeWebViewClient extends WebViewClient {
    /**
     * Some callbacks branch on 0 and others on 1, so a value other than 0 or 1 gets mode-1
     * handling in some callbacks and mode-0 handling in others.
     */
    public final int mode;
    /**
     * Cast to MainActivity or to WebViewConfigurator depending on the branch being taken.
     */
    public final Object target;

    @Override
    public final void onLoadResource(WebView webView, String str) {
        switch (mode) {
            case 1:
                super.onLoadResource(webView, str);
                tagString();
                break;
            default:
                super.onLoadResource(webView, str);
                tagString();
                break;
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        Object obj = target;
        switch (mode) {
            case 0:
                super.onPageFinished(webView, str);
                MainActivity mainActivity = (MainActivity) obj;
                // Posts message 0 to the activity's handler 5000 ms after each finished page, so
                // every load schedules one more delayed message.
                mainActivity.delayedHandler.sendEmptyMessageDelayed(0, 5000);
                // Build.VERSION.SDK is a string that is parsed here; the navigation buttons are
                // refreshed only on API level 16 or higher.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    mainActivity.updateNavButtons();
                }
                String customScript = AppConfig.customScript;
                tagString();
                String extraSnippet = "";
                traceArgs("", "");
                // The configured custom script is evaluated only when it is non-empty, so an empty
                // setting skips the call.
                if (!"".equals(customScript)) {
                    mainActivity.webView.evaluateJavascript(AppConfig.customScript, null);
                }
                // This extra script runs after every finished page unless the config flag turns it
                // off.
                if (!AppConfig.extraScriptDisabled) {
                    WebView extraView = mainActivity.webView;
                    tagString();
                    traceArgs("x5bDucSRYWHEj3g1VHVuNGpFZzhlYXg1ckVnM2RwYm1SdmR5NWhaR1JGZG1WdWRFeHBjM1JsYm1WeUtGd25ZMjl1ZEdWNGRHMWxiblZjSnl3Z1puVnVZM1JwYjI0b1pTbDdJRnh1SUNBZ0lHVXVjSEpsZG1WdWRFUmxabUYxYkhRb0tUc2dYRzU5S1R2SG1zZWF4SU5rdzd6RWhRPT1hYcSPx5jDvMSR", "x5bDucSRYWHEj3g1VHVuNGpFZzhlYXg1ckVnM2RwYm1SdmR5NWhaR1JGZG1WdWRFeHBjM1JsYm1WeUtGd25ZMjl1ZEdWNGRHMWxiblZjSnl3Z1puVnVZM1JwYjI0b1pTbDdJRnh1SUNBZ0lHVXVjSEpsZG1WdWRFUmxabUYxYkhRb0tUc2dYRzU5S1R2SG1zZWF4SU5rdzd6RWhRPT1hYcSPx5jDvMSR");
                    extraView.evaluateJavascript(StringDecoder.decode(decodeString("")), null);
                }
                WebView mainWebView = mainActivity.webView;
                tagString();
                traceArgs("w7xmxJNhYcSPeDVqRHVjU0Z4NXJIbXNTRGRtRnlJSFpwWkdWdmN6MWtiMk4xYldWdWRDNW5aWFJGYkdWdFpXNTBjMEo1VkdGblRtRnRaU2hjSjNacFpHVnZYQ2NwTzF4dVptOXlLR2s5TUR0cFBIWnBaR1Z2Y3k1c1pXNW5kR2c3YVNzcktWeHVlMXh1ZG1sa1pXOXpXMmxkTG1Ga1pFVjJaVzUwVEdsemRHVnVaWElvWENkM1pXSnJhWFJtZFd4c2MyTnlaV1Z1WTJoaGJtZGxYQ2NzSUdaMWJtTjBhVzl1S0dVcElIdGNic2VheDVyRWc4TzZZOFNIYWHEj8WrxavEkw==", "w7xmxJNhYcSPeDVqRHVjU0Z4NXJIbXNTRGRtRnlJSFpwWkdWdmN6MWtiMk4xYldWdWRDNW5aWFJGYkdWdFpXNTBjMEo1VkdGblRtRnRaU2hjSjNacFpHVnZYQ2NwTzF4dVptOXlLR2s5TUR0cFBIWnBaR1Z2Y3k1c1pXNW5kR2c3YVNzcktWeHVlMXh1ZG1sa1pXOXpXMmxkTG1Ga1pFVjJaVzUwVEdsemRHVnVaWElvWENkM1pXSnJhWFJtZFd4c2MyTnlaV1Z1WTJoaGJtZGxYQ2NzSUdaMWJtTjBhVzl1S0dVcElIdGNic2VheDVyRWc4TzZZOFNIYWHEj8WrxavEkw==");
                String scriptStart = StringDecoder.decode(decodeString(""));
                // The final script is built from a start part, an optional middle part (used only
                // when extraSnippetEnabled is set, otherwise empty) and an end part, and it is
                // evaluated as one string, so the parts only have to form valid script once
                // joined.
                StringBuilder builder = new StringBuilder(scriptStart);
                if (AppConfig.extraSnippetEnabled) {
                    tagString();
                    Resources.getSystem();
                    extraSnippet = StringDecoder.decode(decodeString(""));
                }
                StringBuilder builder2 = builder.append(extraSnippet);
                tagString();
                traceArgs("x5RmxINhYcSPeDVqRHZNU0p4NXJIbXNTRElDQWdJQ0FnSUNCM2FXNWtiM2N1YW1GMllWOXZZbW91WjJWMFUyOTFjbU5sS0dWMlpXNTBMbk55WTBWc1pXMWxiblF1ZG1sa1pXOVhhV1IwYUR3OVpYWmxiblF1YzNKalJXeGxiV1Z1ZEM1MmFXUmxiMGhsYVdkb2RDazdmU2s3WEc1OXg1ckhtc1NEdzduRHVjU0xhYcSPZceUxIM=", "x5RmxINhYcSPeDVqRHZNU0p4NXJIbXNTRElDQWdJQ0FnSUNCM2FXNWtiM2N1YW1GMllWOXZZbW91WjJWMFUyOTFjbU5sS0dWMlpXNTBMbk55WTBWc1pXMWxiblF1ZG1sa1pXOVhhV1IwYUR3OVpYWmxiblF1YzNKalJXeGxiV1Z1ZEM1MmFXUmxiMGhsYVdkb2RDazdmU2s3WEc1OXg1ckhtc1NEdzduRHVjU0xhYcSPZceUxIM=");
                mainWebView.evaluateJavascript(builder2.append(StringDecoder.decode(decodeString(""))).toString(), null);
                tagString();
                return;
            default:
                WebViewConfigurator webViewConfigurator = (WebViewConfigurator) obj;
                // When loading finishes, the progress bar is removed from the layout and the web
                // view is made visible.
                webViewConfigurator.progressBar.setVisibility(View.GONE);
                webViewConfigurator.webView.setVisibility(View.VISIBLE);
                MainActivity mainActivity2 = webViewConfigurator.host;
                // The configurator may have no host activity; in that case only the bar and
                // visibility updates and the super call happen.
                if (mainActivity2 != null) {
                    mainActivity2.setAddressText(webView.getTitle());
                    mainActivity2.delayedHandler.sendEmptyMessageDelayed(0, 5000);
                    mainActivity2.updateNavButtons();
                    if (!"".equals(AppConfig.customScript)) webView.evaluateJavascript(AppConfig.customScript, null);
                }
                super.onPageFinished(webView, str);
                tagString();
                return;
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        switch (mode) {
            case 1:
                // Mode 1 shows the starting URL in the host's address field and skips the super
                // call.
                MainActivity mainActivity = ((WebViewConfigurator) target).host;
                if (mainActivity != null) {
                    mainActivity.setAddressText(str);
                }
                tagString();
                return;
            default:
                super.onPageStarted(webView, str, bitmap);
                tagString();
                return;
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        switch (mode) {
            case 1:
                super.onReceivedError(webView, i, str, str2);
                tagString();
                return;
            default:
                super.onReceivedError(webView, i, str, str2);
                tagString();
                return;
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (mode) {
            case 1:
                // Mode 1 cancels the load on every SSL error, so pages with certificate problems
                // are never shown in this mode.
                sslErrorHandler.cancel();
                tagString();
                return;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                tagString();
                return;
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        switch (mode) {
            case 1:
                // Returning null lets the WebView fetch every resource itself.
                tagString();
                return null;
            default:
                WebResourceResponse response = super.shouldInterceptRequest(webView, str);
                tagString();
                return response;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (mode) {
            case 1:
                // Mode 1 turns the request into its URL string so that both overloads share the
                // decision logic below.
                return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        boolean handled = true;
        Object obj = target;
        switch (mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) obj;
                // URLs that fail the whitelist check are sent to openExternalUrl, and handled
                // stays true, so the WebView does not load them.
                if (MainActivity.isWhitelistedUrl(mainActivity, str.toLowerCase())) {
                    String patterns = AppConfig.internalUrlPatterns;
                    tagString();
                    Resources.getSystem();
                    if (!patterns.equals("")) {
                        tagString();
                        traceArgs(",", ",");
                        String[] split = patterns.split(",");
                        int length = split.length;
                        boolean matched = false;
                        int i = 0;
                        while (i < length) {
                            if (str.toLowerCase().contains(split[i].toLowerCase())) {
                                matched = true;
                                break;
                            }
                            i++;
                        }
                        if (!matched) {
                            MainActivity.openUrlWithApp(mainActivity.activity, str);
                            return handled;
                        }
                    }
                    // False tells the WebView to load the URL itself.
                    handled = false;
                } else {
                    MainActivity.openExternalUrl(mainActivity, str);
                }
                return handled;
            default:
                // A mode-0 client built on the configurator's host is asked first; if it took the
                // URL, mode 1 stops there and returns true.
                if (new ModeWebViewClient(0, ((WebViewConfigurator) obj).host).shouldOverrideUrlLoading(webView, str)) return true;
                // Every break out of this labeled block leads to the progress reset at its end,
                // which returns false so that the WebView loads the URL.
                resetProgress: {
                    Uri parse;
                    boolean skipPrefixChecks;
                    try {
                        tagString();
                        traceArgs("7p+IZcSFYWHEj1pHWEVpOGVheDVyRWcyaDBkSERIbXNlYXhJUHVuNGpIbHNTTmFhxI/HlGTEhQ==", "7p+IZcSFYWHEj1pHWEVpOGVheDVyRWcyaDBkSERIbXNlYXhJUHVuNGpIbHNTTmFhxI/HlGTEhQ==");
                        if (str.startsWith(StringDecoder.decode(decodeString("")))) {
                            break resetProgress;
                        }
                        tagString();
                        traceArgs("Y2bEh2FhxI9aR2JFamNlYXg1ckVnMmgwZEhCeng1ckhtc1NEWXNPNXhJOD1hYcSPx5zun4jEhw==", "Y2bEh2FhxI9aR2JFamNlYXg1ckVnMmgwZEhCeng1ckhtc1NEWXNPNXhJOD1hYcSPx5zun4jEhw==");
                        if (str.startsWith(StringDecoder.decode(decodeString("")))) {
                            break resetProgress;
                        }
                        tagString();
                        traceArgs("ftp", "ftp");
                        // URLs starting with ftp, and URLs that have no scheme, skip the intent
                        // logic and load in the WebView.
                        if (str.startsWith("ftp")) {
                            break resetProgress;
                        }
                        parse = Uri.parse(str);
                        if (TextUtils.isEmpty(parse.getScheme())) {
                            break resetProgress;
                        }
                        tagString();
                        traceArgs("YmLEiWFhxI94NWJEdXNTUHg1ckhtc1NEZEdWc09zZWF4NXJFZzJYSG5NU1JhYcSPZGHEiQ==", "YmLEiWFhxI94NWJEdXNTUHg1ckhtc1NEZEdWc09zZWF4NXJFZzJYSG5NU1JhYcSPZGHEiQ==");
                        // When this prefix matches, the chain of prefix checks below is skipped
                        // and the intent is launched directly.
                        skipPrefixChecks = str.startsWith(StringDecoder.decode(decodeString("")));
                    } catch (Exception e) {
                        break resetProgress;
                    }
                    tagString();
                    traceArgs("ZMeaxIthYcSPeDVyRHVjU1J4NXJIbXNTRGQzUnNiMmRwYm0xeGNUb3ZMOGVheDVyRWc4ZVlZOFNUYWHEj2XDusSL", "ZMeaxIthYcSPeDVyRHVjU1J4NXJIbXNTRGQzUnNiMmRwYm0xeGNUb3ZMOGVheDVyRWc4ZVlZOFNUYWHEj2XDusSL");
                    String appPrefix = StringDecoder.decode(decodeString(""));
                    try {
                        // The nested checks return true, with nothing launched, for a URL that
                        // matches none of the prefixes. A match on any one of them falls through
                        // to building and starting the intent.
                        if (!skipPrefixChecks) {
                            tagString();
                            Looper.getMainLooper();
                            if (!str.startsWith(StringDecoder.decode(decodeString("")))) {
                                tagString();
                                traceArgs("dc:", "dc:");
                                if (!str.startsWith("dc:")) {
                                    tagString();
                                    traceArgs("x5xmxI9hYcSPWmNlY3hJSEhtc2VheElOM2RHRnBPc2VheDVyRWc4ZVd4NWJFZ3c9PWFhxI/HnMeWxI8=", "x5xmxI9hYcSPWmNlY3hJSEhtc2VheElOM2RHRnBPc2VheDVyRWc4ZVd4NWJFZ3c9PWFhxI/HnMeWxI8=");
                                    if (!str.startsWith(StringDecoder.decode(decodeString("")))) {
                                        tagString();
                                        Locale.getDefault();
                                        if (!str.startsWith(StringDecoder.decode(decodeString("")))) {
                                            tagString();
                                            traceArgs("Y2PEk2FhxI9ZOE84eElYSG1zZWF4SU5oYkdsd1lYbHpPaTh2eDVySG1zU0Q3cCtJeDVqRWh3PT1hYcSPYseYxJM=", "Y2PEk2FhxI9ZOE84eElYSG1zZWF4SU5oYkdsd1lYbHpPaTh2eDVySG1zU0Q3cCtJeDVqRWh3PT1hYcSPYseYxJM=");
                                            if (!str.startsWith(StringDecoder.decode(decodeString("")))) {
                                                tagString();
                                                traceArgs("x5ZhxJVhYcSPeDVUdW40akVoOGVheDVyRWcyRnNhWEJoZVRvdkw4ZWF4NXJFZzJQRHZNU0phYcSPx5xixIE=", "x5ZhxJVhYcSPeDVUdW40akVoOGVheDVyRWcyRnNhWEJoZVRvdkw4ZWF4NXJFZzJQRHZNU0phYcSPx5xixIE=");
                                                if (!str.startsWith(StringDecoder.decode(decodeString("")))) {
                                                    tagString();
                                                    Calendar.getInstance();
                                                    if (!str.startsWith(StringDecoder.decode(decodeString("")))
                                                            && !str.startsWith(appPrefix)) {
                                                        tagString();
                                                        System.currentTimeMillis();
                                                        if (!str.startsWith(StringDecoder.decode(decodeString("")))) {
                                                            // handled is still true here, so the WebView ignores
                                                            // a URL that matches none of the prefixes.
                                                            return handled;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        str.startsWith(appPrefix);
                        tagString();
                        SystemClock.elapsedRealtime();
                        String action = StringDecoder.decode(decodeString(""));
                        // Builds an intent from a decoded action and the parsed URI and starts it
                        // from the configurator's context. If startActivity throws, for example
                        // because no app can handle it, the catch falls through to the progress
                        // reset and the WebView loads the URL instead.
                        Intent intent = new Intent(action, parse);
                        ((WebViewConfigurator) obj).context.startActivity(intent);
                        return handled;
                    } catch (Exception e) {
                        // falls through to the progress reset below
                    }
                }
                WebViewConfigurator webViewConfigurator = (WebViewConfigurator) obj;
                // Resets the stored progress and the bar to 0, shows the bar, and starts
                // animateProgress with 0, 95 and 400. Returning false then lets the WebView load
                // the URL.
                webViewConfigurator.progress = 0;
                ProgressBar progressBar = webViewConfigurator.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                webViewConfigurator.animateProgress(0, 95, 400);
                return false;
        }
    }

    public ModeWebViewClient(int i, Object obj) {
        this.mode = i;
        this.target = obj;
        // Only stores the mode and the target; no check ties the target's type to the mode.
        tagString();
    }

    // Base64-decodes the input and keeps the part after the separator, unescaping quotes and newlines;
    // returns the input unchanged if that fails.
    public static String decodeString(String str) {
        String str2;
        try {
            Looper.getMainLooper();
            byte[] decode = Base64.decode(str, 0);
            SystemClock.uptimeMillis();
            String decoded = new String(decode);
            tagString();
            Thread.yield();
            // This separator differs from the one in EnterKeyListener.decodeSnippet, so strings
            // encoded for one helper cannot be decoded by the other. When the separator is absent,
            // reading index 1 throws and the raw input is returned.
            String[] parts = decoded.split("aa\u010f");
            SystemClock.uptimeMillis();
            str2 = parts[1];
        } catch (Exception e) {
            tagString();
            return str;
        }
        ViewConfiguration.getPressedStateDuration();
        tagString();
        traceArgs("\\'", "\\'");
        tagString();
        VelocityTracker.obtain();
        str = str2.replace("\\'", "'");
        Executors.defaultThreadFactory();
        tagString();
        traceArgs("\\n", "\\n");
        tagString();
        System.currentTimeMillis();
        str = str.replace("\\n", "\n");
        Thread.currentThread();
        tagString();
        Thread.currentThread();
        tagString();
        traceArgs("", "");
        // Backslash-r sequences are dropped rather than turned into carriage returns, so the
        // result uses only line-feed line breaks.
        str = str.replace("\\r", "");
        tagString();
        return str;
    }

    public static void traceArgs(String str, String str2) {
    }

    public static String tagString() {
        return "hd5cvxavalahkqj6vmkoj6llu3p70saf90d4oew6zz";
    }
}
