/*
 * Keeps the app's settings in public static fields and offers helpers built on them. prepare and
 * refreshSettings each open one SharedPreferences store on their first call and cache it, so
 * repeated calls do nothing. getDeviceCode hashes device data into a short code. checkWhitelist
 * sends that code to the licence server on a worker thread and, on refusal, moves to the UI thread
 * for showRefusal's dialog, whose button gets the same URL and parameters. download stores either
 * a fetched body or decoded Base64 bytes in a file.
 */
package config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import app.client.core.StringCipher;
import app.verify.ConfirmClickListener;
import app.webshell.R;
import browser.web.ui.MainActivity;

/** The app's settings, with the values that the shell is built with. */
public final class AppConfig {
    public static String homeUrl = "http://localhost:8080/";
    public static String userAgent = "";
    public static String orientation = "";
    public static String customTabBackColor = "";
    public static String customScript = "";
    public static String internalUrlPatterns = "";
    /**
     * Four comma-separated flags, each off by default.
     */
    public static String dynamicPermissions = "false,false,false,false";
    public static String umengAppKey = "";
    public static String popupMessage = "";
    public static String popupUrl = "";
    public static String updateUrl = "http://localhost:8080/update";
    public static String whitelistUrl = "http://localhost:8080/licence";
    public static String whitelistParams = "";

    public static boolean splashEnabled = true;
    public static boolean showTitleText = true;
    public static boolean showWebFrame = false;
    public static boolean showToolbar = true;
    public static boolean showCustomTab = true;
    public static boolean showExitDialog = true;
    public static boolean showPopupDialog = false;
    public static boolean popupDismissible = true;
    public static boolean showPopup = false;
    public static boolean fullscreen = false;
    public static boolean fullscreenOnExit = false;
    public static boolean customViewBlocked = false;
    public static boolean allowScreenshot = true;
    public static boolean backNavigatesHistory = true;
    public static boolean cacheEnabled = true;
    public static boolean menuEnabled = true;
    public static boolean urlCheckEnabled = true;
    public static boolean extraScriptDisabled = false;
    public static boolean extraSnippetEnabled = false;
    public static boolean dynamicPermissionsEnabled = false;
    public static boolean updateCheckEnabled = false;
    public static boolean forceUpdate = false;
    public static boolean whitelistEnabled = true;

    public static SharedPreferences prefs;
    public static SharedPreferences sharedPreferences;

    // Opens the preferences that the X5 view keeps its text zoom in.
    public static void prepare(Context context) {
        // Only the first call opens the store; MODE_MULTI_PROCESS asks Android to reload the file
        // when another process has written it.
        if (prefs == null) {
            prefs = context.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }
    }

    // Opens the preferences that the system view keeps its text zoom in.
    public static void refreshSettings(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        }
    }

    // First ten hex digits of the MD5 of the device's id, package and serial, as MainActivity.loadHomePage makes it.
    public static String getDeviceCode(Context context) {
        // The parts are joined as text, so a null from any of them becomes the word null in the
        // string instead of an exception.
        String id = Settings.Secure.getString(context.getContentResolver(), StringCipher.decrypt(MainActivity.decodeString("")))
                + context.getPackageName() + Build.SERIAL;
        try {
            StringBuilder sb = new StringBuilder();
            // MD5 gives 16 bytes and each becomes two lowercase hex digits, so the string has 32
            // characters; masking with 0xff turns a byte such as -1 into 255, written ff.
            for (byte b : MessageDigest.getInstance("MD5").digest(id.getBytes())) {
                sb.append(String.format("%02x", b & 0xff));
            }
            // Keeps the first 10 of the 32 digits: a digest starting 9e107d9d372b gives
            // 9e107d9d37.
            return sb.substring(0, 10);
        } catch (Exception e) {
            // If hashing fails, the caller gets the raw joined string instead of a ten-digit code.
            return id;
        }
    }

    // Writes an http(s) URL's body, or else the Base64 payload of a data URL, to path.
    public static void download(final String url, String path) throws Exception {
        // The file is created before any data arrives and closed only after get has returned, so a
        // failed fetch or decode can leave an empty or partial file at path.
        try (final OutputStream out = new FileOutputStream(path)) {
            // Every other string is decoded as Base64 exactly as given, so the caller must strip
            // any data: prefix; invalid Base64 throws IllegalArgumentException.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // DownloadTask runs on the main thread, where Android allows no network: fetch on another and wait.
                FutureTask<Void> fetch = new FutureTask<>(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        try (InputStream in = new URL(url).openStream()) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        return null;
                    }
                });
                new Thread(fetch).start();
                // Blocks until the worker ends; an exception thrown in call comes back wrapped in
                // ExecutionException and leaves download.
                fetch.get();
            } else {
                out.write(Base64.decode(url, Base64.DEFAULT));
            }
        }
    }

    /**
     * Asks the licence server whether this device may run the app. Anything but an HTTP 200
     * answer, an unreachable or silent server included, is a refusal: a dialog that cannot be
     * cancelled covers the app, and its button asks again.
     */
    public static void checkWhitelist(final MainActivity activity, final String url, final String params) {
        // The request runs on its own thread, so the caller returns at once and the app stays
        // usable until a refusal arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean allowed;
                try {
                    // With code 9e107d9d37 and params a=1 the query is code=9e107d9d37&a=1; params
                    // is not URL-encoded, and a null params throws inside the try, which counts as
                    // a refusal.
                    String query = "code=" + getDeviceCode(activity) + (params.isEmpty() ? "" : "&" + params);
                    // A URL that already holds a query such as ?v=2 gets &code=... appended; any
                    // other URL gets ?code=...
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + query).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Only exactly 200 passes; any other code, 204 included, is a refusal.
                    allowed = connection.getResponseCode() == 200;
                    connection.disconnect();
                } catch (Exception e) {
                    allowed = false;
                }
                if (!allowed) {
                    // Dialogs must be built on the UI thread, so the refusal is posted there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRefusal(activity, url, params);
                        }
                    });
                }
            }
        }).start();
    }

    private static void showRefusal(MainActivity activity, String url, String params) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.b6)
                .setMessage(R.string.licence_refused)
                .setCancelable(false)
                .setNegativeButton(R.string.ak, new ConfirmClickListener(activity, url, params))
                .show();
    }
}
