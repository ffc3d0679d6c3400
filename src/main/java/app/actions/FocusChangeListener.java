/*
 * Selects all of the EditText's text when it gains focus, so typing replaces it. When it loses
 * focus, the system input method service hides the soft keyboard; the activity is held only to
 * reach that service.
 */
package app.actions;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import browser.web.ui.MainActivity;

/** The address box (kind 1): focus selects its text to be typed over, losing focus hides the keyboard. */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final MainActivity activity;
    public final int kind;

    public FocusChangeListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            ((EditText) view).selectAll();
        } else {
            // The token of the window of the view that lost focus tells the service which keyboard
            // to hide; flag 0 asks for nothing extra.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
