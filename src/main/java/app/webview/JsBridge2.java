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
import java.util.List;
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

    public JsBridge2(BrowserSetup bsetup) {
        host = bsetup;
        tag();
    }

    // Decodes a Base64 payload, keeps the part after the separator and unescapes it;
    // returns the input unchanged when that fails.
    public static String decodeText(final String str) {
        String payload;
        try {
            Looper mailoop = Looper.getMainLooper();
            byte[] decde = Base64.decode(str, 0);
            Calendar cal_ = Calendar.getInstance();
            String decodedText = new String(decde);
            tag();
            noop("\u01da\u01d6\u010f", "\u01da\u01d6\u010f");
            String[] parts = decodedText.split("\u01da\u01d6\u010f");
            int defaultDura = ViewConfiguration.getPressedStateDuration();
            payload = parts[1];
        } catch (Exception e) {
            tag();
            return str;
        }
        VelocityTracker velocityTracker = VelocityTracker.obtain();
        tag();
        Thread thread = Thread.currentThread();

        tag();
        long curTime = SystemClock.uptimeMillis();
        String unescapedQuotes = payload.replace("\\'", "'");
        long milliFrompr = System.currentTimeMillis();
        tag();
        List<String> emptyList = Collections.emptyList();

        tag();
        noop("\n", "\n");
        String repl2 = unescapedQuotes.replace("\\n", "\n");
        int defaultDuration = ViewConfiguration.getPressedStateDuration();
        tag();
        noop("\\r", "\\r");
        tag();
        noop("", "");
        String repl_r = repl2.replace("\\r", "");
        TimeUnit[] tim_ = TimeUnit.values();
        tag();
        return repl_r;
    }

    @JavascriptInterface
    public void down(String tp, String h) {
        BrowserSetup pDog = host;
        Context hostContext = pDog.context;
        ((MainActivity) hostContext).runOnUiThread(new DownloadTask(hostContext, h, tp, 1));
        tag();
    }

    @JavascriptInterface
    public void getSource(String source) {
        tag();
        long curTime = System.currentTimeMillis();
        String expected = decodeText("x5bun4jEj8eax5bEj3RydWXHmseWxI/HnGHEkQ==");

        if (!expected.equals(source)) {

            tag();
            int def = ViewConfiguration.getLongPressTimeout();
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
    public void openImage(String s) {
        host.getClass();
        tag();
    }
}
