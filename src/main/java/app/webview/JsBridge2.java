/*
 * Exposes methods that page JavaScript can call once this object is registered as a JavaScript
 * interface, reaching the hosting MainActivity through the shared BrowserSetup in host. down
 * passes a download request to the UI thread. getSource switches AppBootstrap.mediaActive on or
 * off when the page reports one of two decoded values.
 */
package app.webview;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import browser.web.ui.AppBootstrap;
import browser.web.ui.MainActivity;

public final class JsBridge2 {
    // Returns a fixed marker string.
    public static String tag() {
        return "ysuejeu0at2ddc8tnsblr1wam8gpjhx8nvg";
    }

    // Intentionally does nothing.
    public static void noop(final String str, final String value) {
    }

    public final BrowserSetup host;

    public JsBridge2(BrowserSetup setup) {
        host = setup;
        tag();
    }

    // Decodes a Base64 payload, keeps the part after the separator and unescapes it;
    // returns the input unchanged when that fails.
    public static String decodeText(final String str) {
        String payload;
        try {
            Looper.getMainLooper();
            byte[] bytes = Base64.decode(str, 0);
            Calendar.getInstance();
            String decodedText = new String(bytes);
            tag();
            noop("\u01da\u01d6\u010f", "\u01da\u01d6\u010f");
            // Uses the same scheme as the other decoders in this package but with its own
            // separator; input without it comes back unchanged through the caught index exception.
            String[] parts = decodedText.split("\u01da\u01d6\u010f");
            ViewConfiguration.getPressedStateDuration();
            payload = parts[1];
        } catch (Exception e) {
            tag();
            return str;
        }
        VelocityTracker.obtain();
        tag();
        Thread.currentThread();

        tag();
        SystemClock.uptimeMillis();
        String unescapedQuotes = payload.replace("\\'", "'");
        System.currentTimeMillis();
        tag();
        Collections.emptyList();

        tag();
        noop("\n", "\n");
        String unescapedNewlines = unescapedQuotes.replace("\\n", "\n");
        ViewConfiguration.getPressedStateDuration();
        tag();
        noop("\\r", "\\r");
        tag();
        noop("", "");
        String result = unescapedNewlines.replace("\\r", "");
        TimeUnit.values();
        tag();
        return result;
    }

    @JavascriptInterface
    public void down(String url, String fileName) {
        // JavaScript interface methods run on a background thread, so the download is handed to
        // the UI thread as a DownloadTask with action 1, with the file name placed before the URL.
        Context hostContext = host.context;
        ((MainActivity) hostContext).runOnUiThread(new DownloadTask(hostContext, fileName, url, 1));
        tag();
    }

    @JavascriptInterface
    public void getSource(String source) {
        tag();
        System.currentTimeMillis();
        String expected = decodeText("x5bun4jEj8eax5bEj3RydWXHmseWxI/HnGHEkQ==");

        // mediaActive becomes true only when source equals the first value and false only when it
        // equals the second; any other source leaves it unchanged. Inside the inner branch
        // expected.equals(source) is already false, so a match on the alternative sets false.
        if (!expected.equals(source)) {

            tag();
            ViewConfiguration.getLongPressTimeout();
            String alternative = decodeText("w7plxJHHmseWxI9mYWxzZceax5bEj2FixJM=");

            if (alternative.equals(source)) {
                AppBootstrap.mediaActive = expected.equals(source);
            }
        } else {

            AppBootstrap.mediaActive = expected.equals(source);
        }
        tag();
    }

    @JavascriptInterface
    public void openImage(String url) {
        tag();
    }
}
