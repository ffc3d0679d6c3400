/*
 * Tests downloads, permission prompts and fullscreen video on MainActivity's system and X5 views.
 * start reuses WebViewTest.start and grants all-files access. A saved file then raises a dialog,
 * and openSavedFile checks that its Open button opens the saved bytes as image/png through the
 * app's file provider. Files that appear in the working directory during a test are deleted
 * afterwards by comparing against the listing taken when the test instance was built.
 */
package app.webview;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.util.Base64;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.dialog.WebViewTest;
import app.web.PageHitMenuListener;
import app.webshell.R;
import browser.web.ui.MainActivity;
import config.AppConfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebFeaturesTest {
    /**
     * The eight-byte PNG file signature followed by three more bytes; every saved file must match
     * it byte for byte.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 1, 2, 3};

    // DownloadTask's save folder is a hidden string, so files land in the working directory: removed after.
    final Set<String> before = new HashSet<>(Arrays.asList(new File(".").list()));

    // The app starts behind its licence check; these tests begin past it.
    @Before
    public void pastTheLicenceCheck() {
        AppConfig.whitelistEnabled = false;
    }

    @After
    public void removeSavedFiles() {
        for (File file : new File(".").listFiles()) {
            if (!before.contains(file.getName())) {
                file.delete();
            }
        }
    }

    static MainActivity start() {
        MainActivity activity = WebViewTest.start();
        // All-files access granted, as requestStoragePermission needs on this SDK.
        ShadowEnvironment.addExternalDir("sdcard");
        // Grants the MANAGE_EXTERNAL_STORAGE app op to this app's uid and package.
        activity.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        return activity;
    }

    static WebViewChromeClient chrome(MainActivity activity) {
        return (WebViewChromeClient) shadowOf(activity.systemWebView).getWebChromeClient();
    }

    // The file-saved dialog is up: its Open button opens the file with its MIME type.
    void openSavedFile(MainActivity activity) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_title), shadowOf(dialog).getTitle().toString());
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling 10 ms lets the click's handler start the viewer activity.
        WebViewTest.idle(10);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/png", open.getType());
        // The file must be served through the app.webshell.fileProvider authority, and reading it
        // back through the content resolver proves its contents.
        assertEquals("app.webshell.fileProvider", open.getData().getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(open.getData())) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
    }

    @Test
    public void bridgeDownSavesADataUrlAndOpensIt() throws Exception {
        MainActivity activity = start();
        // NO_WRAP keeps line breaks out of the data URL. The bridge shares the system chrome
        // client's state, so a save made here raises the same dialog as a page download.
        new JsBridge(chrome(activity).state).down("data:image/png;base64," + Base64.encodeToString(PNG, Base64.NO_WRAP), "shot.png");
        WebViewTest.idle(10);
        openSavedFile(activity);
    }

    @Test
    public void imageLongPressMenuSavesTheImage() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path on this server answers with the PNG bytes.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The declared length equals the body length, so the response is sent with a fixed
                // length.
                exchange.sendResponseHeaders(200, PNG.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(PNG);
                }
            }
        });
        server.start();
        try {
            MainActivity activity = start();
            String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/cat.png";
            // The long press then reports an image hit at the server's URL.
            shadowOf(activity.systemWebView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
            // Robolectric's web view keeps no long-click listener, so the one ActivityHandler sets is made here.
            assertTrue(new PageHitMenuListener(activity, activity.systemWebView).onLongClick(activity.systemWebView));
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            // The first menu item saves the image, which is downloaded from the local server.
            shadowOf(menu).clickOnItem(0);
            WebViewTest.idle(10);
            openSavedFile(activity);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pagePermissionRequestIsAnswered() {
        MainActivity activity = start();
        // The page asks for camera capture only.
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        String[][] granted = new String[1][];
        chrome(activity).onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(WebViewTest.HOME); }
            public String[] getResources() { return asked; }
            public void grant(String[] resources) { granted[0] = resources; }
            public void deny() { }
        });
        WebViewTest.idle(10);
        // The grant must receive exactly the resources that were asked for.
        assertArrayEquals(asked, granted[0]);
    }

    @Test
    @Config(shadows = WebViewTest.X5Core.class, instrumentedPackages = "com.tencent.smtt.sdk.QbSdk")
    public void geolocationPromptAsksAndGrants() {
        MainActivity activity = start();
        final Object[] answer = new Object[2];
        // Records the origin and the allow flag the prompt answers with.
        GeolocationPermissionsCallback callback = new GeolocationPermissionsCallback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                answer[0] = origin;
                answer[1] = allow;
            }
        };
        activity.x5WebView.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://localhost:8080", callback);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The positive button grants, and the callback must receive the origin given to the
        // prompt.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("http://localhost:8080", answer[0]);
        assertEquals(Boolean.TRUE, answer[1]);
    }

    @Test
    public void fullscreenVideoShowsAndHides() {
        MainActivity activity = start();
        View video = new View(activity);
        final boolean[] hidden = {false};
        chrome(activity).onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        // The video is attached to the window's decor view while the web view is hidden.
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, activity.systemWebView.getVisibility());
        // Hiding detaches the video, runs the callback and shows the web view again.
        chrome(activity).onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, activity.systemWebView.getVisibility());
    }
}
