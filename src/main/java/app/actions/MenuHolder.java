package app.actions;

import android.view.View;
import android.view.Window;

/** One overflow menu entry: its view and title, and the window callback that gets its selection. */
public final class MenuHolder {
    public final View view;
    public final CharSequence title;
    public final Window.Callback windowCallback;
    // Set once the menu has been prepared; until then selections are ignored.
    public boolean menuPrepared;

    public MenuHolder(View view, CharSequence title, Window.Callback windowCallback) {
        this.view = view;
        this.title = title;
        this.windowCallback = windowCallback;
    }
}
