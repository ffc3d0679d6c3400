package tasks;

/** A piece of work with an id, and the runner it runs on. */
public final class Task {
    public final int id;
    public final TaskRunner runner;
    public final Runnable work;

    public Task(int id, TaskRunner runner, Runnable work) {
        this.id = id;
        this.runner = runner;
        this.work = work;
    }
}
