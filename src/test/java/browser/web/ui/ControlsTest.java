/*
 * Drives MainActivity's toolbar, menu popup, back key, file chooser, storage dialog, splash,
 * agreement frame and start popup under Robolectric, and checks the results through the shadow
 * WebView's recorded calls, the intents the activity started and the latest dialog. Tests change
 * static AppConfig flags before the activity is built, so @Before and @After bracket each test.
 * Most tests build through start(), which turns the splash off and runs the main looper for 100 ms
 * so the first page load has run before anything is asserted.
 */
package browser.web.ui;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.view.ViewGroup;
import android.widget.ListView;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.web.PrefsCache;
import app.webshell.R;
import config.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    // The app starts behind its licence check; these tests begin past it.
    @Before
    public void pastTheLicenceCheck() {
        AppConfig.whitelistEnabled = false;
    }

    /**
     * Static fields keep their values from one test to the next, so every flag a test here changes
     * is set back to a fixed value: showPopupDialog and popupDismissible come from the start-popup
     * test, debug from the full-screen test and showWebFrame from the agreement test.
     */
    @After
    public void reset() {
        AppConfig.splashEnabled = true;
        AppConfig.showExitDialog = true;
        AppConfig.showWebFrame = false;
        AppConfig.showPopupDialog = false;
        AppConfig.popupDismissible = true;
        AppBootstrap.debug = false;
        // Drops the entry the agreement test puts into PrefsCache, so later tests start without
        // it.
        PrefsCache.values.remove("");
    }

    // Without the splash the toolbar shows at once and the web view is built and loads the home page.
    private static MainActivity start() {
        // Set before buildActivity, because setup() runs onCreate and the splash choice has to be
        // in place by then; reset() sets it back to true.
        AppConfig.splashEnabled = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the start-up work the activity posted to the main looper before the caller makes
        // its assertions.
        idle();
        return activity;
    }

    private static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs every task that falls due in
        // that window; tasks posted further ahead stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static AlertDialog latestDialog() {
        // getLatestDialog returns null if no dialog has shown yet, and the cast requires that the
        // latest one is an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void enterInTheAddressBarLoadsTheTypedUrl() {
        MainActivity activity = start();
        activity.addressEdit.setText("https://example.org/typed");
        // Only the key-down event of Enter is sent, so the address bar must act on key-down and
        // load its text as typed.
        activity.addressEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://example.org/typed", shadowOf(activity.systemWebView).getLastLoadedUrl());
    }

    @Test
    public void toolbarButtonsNavigateAndFollowTheHistory() {
        MainActivity activity = start();
        ShadowWebView web = shadowOf(activity.systemWebView);
        String home = web.getLastLoadedUrl();
        // With home first and the second page last in history, the current page has one step back
        // and none forward.
        web.pushEntryToHistory(home);
        web.pushEntryToHistory("https://example.org/second");
        // After one goBack the back button is dimmed to alpha 120 and forward is at full 255, so
        // button alpha follows which direction is still possible.
        activity.backButton.performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(120, activity.backButton.getImageAlpha());
        assertEquals(255, activity.forwardButton.getImageAlpha());
        // Going forward returns to the last entry, and the two alphas swap.
        activity.forwardButton.performClick();
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(255, activity.backButton.getImageAlpha());
        assertEquals(120, activity.forwardButton.getImageAlpha());
        activity.refreshButton.performClick();
        assertEquals(1, web.getReloadInvocations());
        // Loading another page first means the home button's effect shows as a change of the last
        // loaded URL, not as the URL left over from start-up.
        activity.loadUrl("https://example.org/elsewhere");
        activity.homeButton.performClick();
        assertEquals(home, web.getLastLoadedUrl());
    }

    @Test
    public void menuOpensThePopupWhoseItemsShareAndAskToExit() {
        MainActivity activity = start();
        // The popup shows only once the looper has run, hence idle() before isShowing.
        activity.menuButton.performClick();
        idle();
        assertTrue(activity.popupWindow.isShowing());
        // Item e5 has to close the popup and start a chooser whose wrapped EXTRA_INTENT is
        // ACTION_SEND carrying the page's current URL as text.
        activity.popupWindow.getContentView().findViewById(R.id.e5).performClick();
        assertFalse(activity.popupWindow.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.systemWebView.getUrl(), share.getStringExtra(Intent.EXTRA_TEXT));

        // Reopened because e5 dismissed it; item e6 has to show the dialog with string an as its
        // message.
        activity.menuButton.performClick();
        idle();
        activity.popupWindow.getContentView().findViewById(R.id.e6).performClick();
        assertEquals(activity.getString(R.string.an), shadowOf(latestDialog()).getMessage().toString());
    }

    @Test
    public void backKeyGoesBackThenAsksToExit() {
        MainActivity activity = start();
        // While history allows going back, the back key moves the web view back instead of asking
        // to exit.
        shadowOf(activity.systemWebView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.systemWebView).getGoBackInvocations());
        shadowOf(activity.systemWebView).setCanGoBack(false);
        activity.onBackPressed();
        AlertDialog exit = latestDialog();
        // The negative button only closes the dialog and leaves the activity running; the positive
        // button on the next prompt finishes it.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyAfterFullScreenVideoRestoresBarsAndGoesBack() {
        MainActivity activity = start();
        // Full screen is on and debug is set first, so the back key has to go back, make view cu
        // visible again and clear debug all at once.
        activity.applyFullscreen(true);
        AppBootstrap.debug = true;
        shadowOf(activity.systemWebView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(activity.systemWebView).getGoBackInvocations());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cu).getVisibility());
        assertFalse(AppBootstrap.debug);
    }

    @Test
    public void withoutExitDialogTheFirstBackKeyToasts() {
        AppConfig.showExitDialog = false;
        MainActivity activity = start();
        // launchTime is static and is set before the press; with it at 0 the first press has to
        // show toast b3 and leave the activity running.
        MainActivity.launchTime = 0;
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.b3), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fileChooserItemsTakeAPhotoPickAFileOrCancel() {
        MainActivity activity = start();
        // The "none" marker tells a callback that never ran apart from one that ran with null, so
        // the final assertNull proves the cancel delivered null.
        final Object[] received = {"none"};
        // Set directly, so the chooser's outcome reaches this callback without a web page asking
        // for a file.
        activity.legacyUploadCallback = new ValueCallback<Object>() {
            @Override
            public void onReceiveValue(Object value) {
                received[0] = value;
            }
        };
        activity.showSelectionDialog();
        AlertDialog chooser = latestDialog();
        // The item list is read as the first child of the dialog's custom frame, so the dialog
        // must hold its ListView there.
        ListView items = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.custom)).getChildAt(0);
        // Position 0 must start ACTION_IMAGE_CAPTURE for a result with request code 11, write to
        // the activity's cameraUri, and close the chooser.
        items.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(11, camera.requestCode);
        assertEquals(activity.cameraUri, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class));
        assertFalse(chooser.isShowing());

        activity.showSelectionDialog();
        items = (ListView) ((ViewGroup) latestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        // Position 1 must start ACTION_GET_CONTENT for a result with request code 10000.
        items.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(10000, pick.requestCode);

        activity.showSelectionDialog();
        // Cancelling, rather than choosing an item, must hand null to the callback once the looper
        // runs the cancel handling.
        latestDialog().cancel();
        idle();
        assertNull(received[0]);
    }

    @Test
    public void storageDialogOpensTheAllFilesAccessSettings() {
        MainActivity activity = start();
        // An external directory plus MODE_IGNORED on the all-files op for this uid and package
        // mean the app lacks all-files access, so requestStoragePermission returns false and shows
        // a dialog.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, "app.webshell", AppOpsManager.MODE_IGNORED);
        assertFalse(activity.requestStoragePermission());
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The settings screen is aimed at this app through a package: URI.
        assertEquals("package:app.webshell", settings.getDataString());

        // Android 6.0 asks at run time too: not granted until the user allows it.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is replaced by reflection for the second call and put back in finally, so later
        // tests keep the configured level even if the assertion throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            assertFalse(activity.requestStoragePermission());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void splashSkipRetryAndDecline() {
        // Built without start(), so the splash stays on; tapping cw skips it, hides rootView and
        // loads a URL that starts with homeUrl.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.cw).performClick();
        assertEquals(View.GONE, activity.rootView.getVisibility());
        ShadowWebView web = shadowOf(activity.systemWebView);
        assertTrue(web.getLastLoadedUrl().startsWith(AppConfig.homeUrl));
        // Forced visible so that tapping e4 can be shown to hide the error frame and reload once;
        // tapping dg then finishes the activity.
        activity.errorFrame.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.e4).performClick();
        assertEquals(View.GONE, activity.errorFrame.getVisibility());
        assertEquals(1, web.getReloadInvocations());
        activity.findViewById(R.id.dg).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementFrameIsReadThenAgreedTo() {
        // A value under the cached key together with showWebFrame makes the frame show at start;
        // dd hides it, the title reopens it, and df hides both it and rootView.
        PrefsCache.values.put("", "not agreed");
        AppConfig.showWebFrame = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, activity.webContainerFrame.getVisibility());
        activity.findViewById(R.id.dd).performClick();
        assertEquals(View.GONE, activity.webContainerFrame.getVisibility());
        activity.titleText.performClick();
        assertEquals(View.VISIBLE, activity.webContainerFrame.getVisibility());
        activity.findViewById(R.id.df).performClick();
        assertEquals(View.GONE, activity.webContainerFrame.getVisibility());
        assertEquals(View.GONE, activity.rootView.getVisibility());
    }

    @Test
    public void cancellingAStartPopupThatMayNotBeDismissedCloses() {
        // With a popup that may not be dismissed, its negative button finishes the activity.
        AppConfig.showPopupDialog = true;
        AppConfig.popupDismissible = false;
        MainActivity activity = start();
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
