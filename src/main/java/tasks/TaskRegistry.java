package tasks;

import java.util.HashMap;

/**
 * Tasks waiting under an owner task, by id. DispatchTask kind 5 finishes one on the owner's
 * runner and drops it from here.
 */
public final class TaskRegistry {
    public final Task owner;
    public final HashMap<Integer, Task> pending = new HashMap<>();

    public TaskRegistry(Task owner) {
        this.owner = owner;
    }
}
