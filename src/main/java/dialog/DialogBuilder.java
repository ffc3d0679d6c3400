package dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.browser.model.TransferProgressListener;
import browser.web.ui.AppBootstrap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * A download task: start() copies the URL's body, in a background thread, to the file `name`
 * (under the app's files dir unless it is absolute) and tells the listener, on the main thread,
 * the progress (at most every `interval` ms) and the end.
 */
public final class DialogBuilder {
    public static final class Settings {
        // Smallest interval in ms between two speed readings of the downloader this task stands for;
        // this task measures no speed.
        public int threshold;
    }

    public static final class Config {
        public final Settings settings = new Settings();
    }

    public final String url;
    public String name;
    // On: an existing file is downloaded again and overwritten; off: it counts as done at once.
    public boolean enabled;
    // The caller's tag.
    public Object extra;
    public int interval;
    public final Config config = new Config();
    public TransferProgressListener listener;
    public boolean started;
    // Set by DialogStyle.pauseAll: the task stops writing and ends.
    public volatile boolean paused;

    public DialogBuilder(String url) {
        this.url = url;
    }

    public void start() {
        started = true;
        File file = new File(name);
        if (!file.isAbsolute()) {
            file = new File(AppBootstrap.instance.getFilesDir(), name);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        final File target = file;
        if (file.exists() && !enabled) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished(DialogBuilder.this, target, null);
                }
            });
            return;
        }
        synchronized (DialogStyle.shared) {
            DialogRegistry.style.running.add(this);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    URLConnection connection = new URL(url).openConnection();
                    final long total = connection.getContentLengthLong();
                    long done = 0;
                    long lastReport = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        for (int n; !paused && (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            long now = SystemClock.uptimeMillis();
                            if (now - lastReport >= interval) {
                                lastReport = now;
                                final long soFar = done;
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(DialogBuilder.this, soFar, total);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    failure = e;
                }
                synchronized (DialogStyle.shared) {
                    DialogRegistry.style.running.remove(DialogBuilder.this);
                }
                if (!paused) {
                    final Exception error = failure;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinished(DialogBuilder.this, target, error);
                        }
                    });
                }
            }
        }).start();
    }
}
