package action;

/** What an ActionClickListener of kind 0 runs on a click. */
public interface ActionCallback {
    void onAction();
}
