/*
 * Robolectric tests for ActionClickListener and for the header bar that MainActivity shows for
 * downloads. Each test starts MainActivity with the splash and licence check turned off and drives
 * it through its views. Download results reach the activity through posts to the main looper, so
 * tests pump that looper until the header title shows the expected text. reset puts the splash
 * flag back and empties the shared list of running tasks, so no test leaks a task into the next.
 */
package app.actions;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import action.ActionCallback;
import app.browser.model.TransferProgressListener;
import app.web.EncodedStrings;
import app.webshell.R;
import browser.web.ui.MainActivity;
import config.AppConfig;
import dialog.DialogBuilder;
import dialog.DialogRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionClickListenerTest {
    // The app starts behind its licence check; these tests begin past it.
    @Before
    public void pastTheLicenceCheck() {
        AppConfig.whitelistEnabled = false;
    }

    @After
    public void reset() {
        AppConfig.splashEnabled = true;
        // DialogRegistry.style is static and outlives each test, so tasks added by hand would
        // otherwise stay listed.
        DialogRegistry.style.running.clear();
    }

    private static MainActivity start() {
        // Set before the activity is built, because setup runs create, start and resume at once.
        AppConfig.splashEnabled = false;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Runs the main looper until the header bar's title reads `prefix`..., for at most five seconds.
    private static String awaitTitle(MainActivity activity, String prefix) throws InterruptedException {
        // idleFor only advances the looper's clock, while the real 20 ms sleep gives the
        // background download thread wall time to progress.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            String title = activity.titleView.getText().toString();
            if (title.startsWith(prefix)) {
                return title;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("title stays " + activity.titleView.getText());
    }

    @Test
    public void callbackAndPreparedMenuItemKinds() {
        final boolean[] ran = {false};
        // Kind 0 runs the ActionCallback; a null view is enough for this path.
        new ActionClickListener(null, new ActionCallback() {
            @Override
            public void onAction() {
                ran[0] = true;
            }
        }, 0).onClick(null);
        assertTrue(ran[0]);

        final List<CharSequence> selected = new ArrayList<>();
        // A dynamic proxy implements Window.Callback, recording the title of each item handed to
        // onMenuItemSelected.
        Window.Callback callback = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Window.Callback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("onMenuItemSelected")) {
                            selected.add(((MenuItem) args[1]).getTitle());
                        }
                        // Boolean methods must get false rather than null, or unboxing the proxy's
                        // answer would throw NullPointerException.
                        return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        MenuHolder holder = new MenuHolder(new View(start()), "Share", callback);
        ActionClickListener item = new ActionClickListener(holder);
        // Two clicks, one before and one after menuPrepared is set, must yield exactly one
        // selection of Share.
        item.onClick(null);
        holder.menuPrepared = true;
        item.onClick(null);
        assertEquals(List.of("Share"), selected);
    }

    @Test
    public void headerBarStartDownloadsAndCloseHidesIt() throws Exception {
        MainActivity activity = start();
        File source = File.createTempFile("page", ".bin");
        Files.write(source.toPath(), new byte[20000]);
        EncodedStrings.showActionBar(activity, source.toURI().toString());
        assertEquals(View.VISIBLE, activity.headerLayer.getVisibility());
        assertFalse(activity.leftButton.isEnabled());
        String saved = awaitTitle(activity, activity.getString(R.string.file_saved_format, ""));
        // The saved path is the title minus the fixed prefix that file_saved_format produces with
        // an empty argument.
        File target = new File(saved.substring(activity.getString(R.string.file_saved_format, "").length()));
        assertEquals(20000, target.length());
        assertTrue(target.getPath().startsWith(activity.getFilesDir().getPath()));
        assertTrue(activity.leftButton.isEnabled());
        assertFalse(activity.rightButton.isEnabled());
        activity.thirdButton.performClick();
        assertEquals(View.GONE, activity.headerLayer.getVisibility());
    }

    @Test
    public void failedDownloadSaysSoAndStopPausesRunningTasks() throws Exception {
        MainActivity activity = start();
        // A file URL to a path that does not exist makes the download fail, which the title must
        // report.
        EncodedStrings.showActionBar(activity, new File("/no/such/file").toURI().toString());
        awaitTitle(activity, activity.getString(R.string.controls_download_failed));
        assertTrue(activity.leftButton.isEnabled());

        DialogBuilder running = new DialogBuilder("file:///no/such/file");
        // Added by hand without start, so only the stop button can set paused; the After method
        // removes it.
        DialogRegistry.style.running.add(running);
        activity.leftButton.setEnabled(false);
        activity.rightButton.setEnabled(true);
        // The right button pauses every listed task and swaps which of the two buttons is enabled.
        activity.rightButton.performClick();
        assertTrue(running.paused);
        assertTrue(activity.leftButton.isEnabled());
        assertFalse(activity.rightButton.isEnabled());
    }

    @Test
    public void existingFileIsKeptUnlessOverwriteIsOn() throws Exception {
        MainActivity activity = start();
        File kept = File.createTempFile("kept", ".txt");
        Files.writeString(kept.toPath(), "old");
        DialogBuilder task = new DialogBuilder("file:///no/such/file");
        // An absolute path, so DialogBuilder.start uses it as is instead of placing it under the
        // files dir.
        task.name = kept.getPath();
        task.listener = new TransferProgressListener(new ActionClickListener(activity, task.url, 2));
        // enabled is false by default and the file exists, so start posts onFinished at once
        // without opening the URL, which would fail here.
        task.start();
        awaitTitle(activity, activity.getString(R.string.file_saved_format, kept.getPath()));
        assertEquals("old", Files.readString(kept.toPath()));
    }
}
