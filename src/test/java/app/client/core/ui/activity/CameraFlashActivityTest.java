/*
 * Tests the scan screen on Robolectric's camera by creating and starting the activity, then
 * driving its surface callback, buttons and gallery result by hand and checking the text it
 * finishes with. Decoding runs on another thread and posts messages to the activity's
 * CameraHandler, so tests poll that handler with awaitMessage and then idle the main looper to
 * deliver the message. CameraManager.instance is static and shared across tests, so close clears
 * it after pausing. The Media provider's static path is set only inside the picture test and is
 * reset in its finally block.
 */
package app.client.core.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.webshell.R;
import camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import decode.CameraHandler;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The scan screen on Robolectric's camera. Its onResume is left out: it looks up a system service
 * under a hidden name that stays undecoded, gets null and throws.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFlashActivityTest {
    /**
     * Every QR code the tests build encodes this text, and each successful scan must return it in
     * the "result" extra.
     */
    private static final String TEXT = "https://example.com/scan";
    private ActivityController<CameraFlashActivity> controller;
    private CameraFlashActivity activity;

    @Before
    public void open() {
        // The activity is only started, never resumed, so each test that needs the camera calls
        // surfaceCreated itself.
        controller = Robolectric.buildActivity(CameraFlashActivity.class).create().start();
        activity = controller.get();
    }

    @After
    public void close() {
        // Pausing comes before the static manager is cleared, so no later test picks up the
        // manager this one left behind.
        controller.pause();
        CameraManager.instance = null;
    }

    @Test
    public void surfaceStartsCameraAndAFrameWithACodeEndsTheScan() throws Exception {
        SurfaceHolder holder = ((SurfaceView) activity.findViewById(R.id.dx)).getHolder();
        // Calling this directly is what opens CameraManager.camera, which is inspected below
        // through its shadow.
        activity.surfaceCreated(holder);

        ShadowCamera camera = shadowOf(CameraManager.camera);
        assertTrue(camera.isPreviewing());
        assertSame(holder, camera.getPreviewDisplay());
        assertTrue(camera.hasRequestedAutoFocus());
        assertNotNull(activity.cameraHandler);

        Camera.Size size = CameraManager.camera.getParameters().getPreviewSize();
        // The code is sized to the preview height so it fits the frame vertically; columns past
        // its width stay white.
        BitMatrix code = qr(size.height);
        // This is a YUV 4:2:0 frame: width*height luminance bytes followed by half as many colour
        // bytes, hence *3/2. A 640x480 preview, for example, gives 307200 * 3 / 2 = 460800 bytes.
        // Only the luminance plane is written below; the colour bytes stay 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Black modules become luminance 0 and everything else 255.
                frame[y * size.width + x] = (byte) (x < code.getWidth() && code.get(x, y) ? 0 : 255);
            }
        }
        // This hands the frame to the preview callback, and the decode thread takes it from there.
        camera.invokePreviewCallback(frame);

        // The decode thread only queues the message; idling the main looper then delivers it, and
        // the activity finishes.
        awaitMessage(activity.cameraHandler, R.id.d6);
        ShadowLooper.idleMainLooper();
        assertFinishedWith(TEXT);
    }

    @Test
    public void flashButtonTurnsTheTorchOnAndOff() {
        // Each click flips flashOn and sets the camera's flash mode to match.
        activity.flashButton.performClick();
        assertTrue(activity.flashOn);
        // The "on" mode is a hidden string that stays undecoded: it is only known not to be "off".
        assertNotEquals("off", CameraManager.camera.getParameters().getFlashMode());

        activity.flashButton.performClick();
        assertFalse(activity.flashOn);
        assertEquals("off", CameraManager.camera.getParameters().getFlashMode());
    }

    @Test
    public void pickedPictureWithoutAPathIsHandledInTheBackgroundAndScanningGoesOn() throws Exception {
        // Media.path is null here, so the media query returns an empty cursor and no picture path
        // is found.
        ProgressDialog dialog = pick();
        CameraHandler handler = activity.cameraHandler;
        // Even without a path, the background work posts this message. Delivering it must close
        // the progress dialog and leave the activity running, with handler state 1.
        awaitMessage(handler, R.id.d5);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(1, handler.state);
    }

    @Test
    public void pickedPictureWithACodeReachesTheCallerWhileTheScreenIsAway() throws Exception {
        BitMatrix code = qr(300);
        int[] pixels = new int[300 * 300];
        // Pixel i sits at column i % 300 and row i / 300; for example, i = 301 is column 1, row 1.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = code.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE;
        }
        File picture = File.createTempFile("scan", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument has no effect and the decoder sees exactly
            // these pixels.
            Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With the path set, the provider's query returns one row, and that row points the
        // activity at this file.
        Media.path = picture.getPath();
        try {
            // The picker covers the screen: it pauses, stops and loses its surface before the result comes.
            ShadowActivity.IntentForResult request = openPicker();
            controller.pause().stop();
            activity.surfaceDestroyed(((SurfaceView) activity.findViewById(R.id.dx)).getHolder());
            answer(request);
            // The result passes from the decode thread through the main looper, so the loop
            // alternates sleeping and idling for up to 500 rounds of 20 ms, about ten seconds.
            for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertFinishedWith(TEXT);
        } finally {
            // The static path is reset even when an assertion fails, so later queries get an empty
            // cursor again.
            Media.path = null;
            picture.delete();
        }
    }

    /** Starts the camera and taps the gallery button, which asks for a picture with request 100. */
    private ShadowActivity.IntentForResult openPicker() {
        // Registers Media under the authority "media" so the activity's media lookups for the
        // picked picture reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.dx)).getHolder());
        activity.galleryButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        assertEquals("image/*", request.intent.getType());
        return request;
    }

    /** Opens the picker and answers it with a picture. */
    private ProgressDialog pick() {
        return answer(openPicker());
    }

    private ProgressDialog answer(ShadowActivity.IntentForResult request) {
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        // Delivers RESULT_OK with the picked Uri, which must bring up a non-cancelable progress
        // dialog straight away.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertSame(activity.progressDialog, dialog);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    private void assertFinishedWith(String text) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    /** Waits for the decode work (another thread) to send `what`; the main looper stays paused. */
    private static void awaitMessage(CameraHandler handler, int what) throws InterruptedException {
        // The loop only sleeps and never idles, so the awaited message stays queued until the
        // caller idles the main looper. It tries 500 times at 20 ms, about ten seconds, before the
        // assertion fails.
        for (int i = 0; i < 500 && !handler.hasMessages(what); i++) {
            Thread.sleep(20);
        }
        assertTrue(handler.hasMessages(what));
    }

    private static BitMatrix qr(int side) throws Exception {
        // Builds a side-by-side-pixel QR matrix of TEXT; get(x, y) is true for a dark module.
        return new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, side, side);
    }

    /** A media store that has a row for the picked picture only when its path is set. */
    public static class Media extends ContentProvider {
        /**
         * This field is static because Robolectric creates the provider instance itself, so tests
         * can only reach it through the class.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are whatever projection the caller asks for, and the one value
            // fills the first column. MatrixCursor.addRow throws if the projection has any column
            // count other than one.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
