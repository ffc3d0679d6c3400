package app.actions;

import android.text.Editable;
import android.text.TextWatcher;

import browser.web.ui.MainActivity;

/** Watches the address box (kind 1): text set by the page (title, URL) is shown from its start. */
public final class AddressTextWatcher implements TextWatcher {
    public final MainActivity activity;
    public final int kind;

    public AddressTextWatcher(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // While the user types the cursor stays where it is; otherwise a long text shows its beginning.
        if (!activity.addressEdit.hasFocus()) {
            activity.addressEdit.setSelection(0);
        }
    }
}
