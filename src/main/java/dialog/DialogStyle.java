package dialog;

import java.util.ArrayList;
import java.util.List;

/** The one downloader (DialogRegistry.style): it knows the download tasks that are running. */
public final class DialogStyle {
    // Guards the list of running tasks, which the download threads and the main thread change.
    public static final Object shared = new Object();
    public final List<DialogBuilder> running = new ArrayList<>();

    // Pauses every running task: each stops after the block it is writing.
    public void pauseAll() {
        synchronized (shared) {
            for (DialogBuilder task : running) {
                task.paused = true;
            }
        }
    }
}
