package app.actions;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch gives the touched view the focus, so that the keyboard can type into it: kind 1 is
 * MainActivity's EditText (target is the activity), kind 3 the AppWebView's page view (target is
 * the AppWebView). The touch is not consumed.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public TouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
