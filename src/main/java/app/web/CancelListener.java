package app.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

/**
 * The start popup's Cancel button. A dismissible popup just closes; one that may not be dismissed
 * (AppConfig.popupDismissible off) closes the screen that shows it.
 */
public final class CancelListener implements DialogInterface.OnClickListener {
    public final boolean dismissible;

    public CancelListener(boolean dismissible) {
        this.dismissible = dismissible;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!dismissible) {
            // The dialog's context wraps the activity that shows it.
            Context context = ((Dialog) dialog).getContext();
            while (!(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            ((Activity) context).finish();
        }
    }
}
