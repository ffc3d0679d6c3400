package tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the app's work in the background. */
public final class TaskRunner {
    private static TaskRunner instance;
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    public final void post(Runnable runnable) {
        this.executor.execute(runnable);
    }

    /** Runs what is left of the task. */
    public final void finish(Task task) {
        post(task.work);
    }
}
