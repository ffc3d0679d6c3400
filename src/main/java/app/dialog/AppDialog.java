/*
 * An AlertDialog whose dismissDialog method only calls dismiss, for callers that hold the concrete
 * type.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** The dialog that DialogBuilder makes. */
public final class AppDialog extends AlertDialog {
    public AppDialog(Context context) {
        super(context);
    }

    public void dismissDialog() {
        dismiss();
    }
}
