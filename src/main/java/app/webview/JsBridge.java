/*
 * Exposes three methods to page JavaScript through @JavascriptInterface, taking its Context from
 * the shared WebViewConfigurator. down() hands a URL and file name to DownloadTask on the UI
 * thread. getSource() updates AppBootstrap.videoDetected from a string the page reports.
 * openImage() does nothing with its argument.
 */
package app.webview;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import browser.web.ui.AppBootstrap;
import browser.web.ui.MainActivity;

public final class JsBridge {
    /**
     * Shared with WebViewChromeClient; only its context is read here.
     */
    public final WebViewConfigurator state;

    public JsBridge(WebViewConfigurator store) {
        this.state = store;
        getMarker();
    }

    public static String getMarker() {
        return "dv_8ts4ju54r3k29inneoo74k3wred9p_udpmbqet06vlc84";
    }

    public static void noOp(String first, String second) {
    }

    // Decodes Base64, keeps the part after the separator and unescapes quotes and line breaks;
    // returns the input unchanged when it cannot be decoded.
    public static String decodePayload(String encoded) {
        String payload;
        try {
            Parcel.obtain();
            byte[] bytes = Base64.decode(encoded, 0);
            SystemClock.elapsedRealtime();
            String decoded = new String(bytes);
            getMarker();
            noOp("\u01d4\u01dc\u0111", "\u01d4\u01dc\u0111");
            // Same steps as DownloadTask.decodePayload, but with this class's own separator.
            String[] parts = decoded.split("\u01d4\u01dc\u0111");
            TimeUnit.values();
            payload = parts[1];
        } catch (Exception e) {
            getMarker();
            return encoded;
        }
        TimeUnit.values();
        getMarker();
        noOp("\\'", "\\'");
        getMarker();
        noOp("'", "'");
        String unquoted = payload.replace("\\'", "'");
        getMarker();
        Executors.defaultThreadFactory();
        getMarker();
        String withNewlines = unquoted.replace("\\n", "\n");
        ViewConfiguration.getPressedStateDuration();
        getMarker();
        Looper.getMainLooper();
        getMarker();
        String result = withNewlines.replace("\\r", "");
        Thread.yield();
        getMarker();
        return result;
    }

    /**
     * Bridge calls arrive on a WebView background thread, so the task is posted to the UI thread.
     * Mode 0 is used, and an empty fileName makes DownloadTask generate a name.
     */
    @JavascriptInterface
    public void down(String url, String fileName) {
        Context context = this.state.context;
        ((MainActivity) context).runOnUiThread(new DownloadTask(context, fileName, url, 0));
        getMarker();
    }

    /**
     * Sets videoDetected to true when value matches the first decoded string and to false when it
     * matches the second; any other value leaves the flag unchanged.
     */
    @JavascriptInterface
    public void getSource(String value) {
        getMarker();
        noOp("ZseWxJPHlMecxJF0cnVlx5THnMSRw7pixJM=", "ZseWxJPHlMecxJF0cnVlx5THnMSRw7pixJM=");
        String expected = decodePayload("ZseWxJPHlMecxJF0cnVlx5THnMSRw7pixJM=");
        if (!expected.equals(value)) {
            getMarker();
            Resources.getSystem();
            if (decodePayload("x5THmMSVx5THnMSRZmFsc2XHlMecxJFlx5rEgQ==").equals(value)) {
                AppBootstrap.videoDetected = expected.equals(value);
            }
        } else {
            AppBootstrap.videoDetected = expected.equals(value);
        }
        getMarker();
    }

    @JavascriptInterface
    public void openImage(String url) {
        getMarker();
    }
}
