package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

/** What a DialogBuilder puts into its dialog. */
public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    // A list of choices; a click on one is passed on with its position and closes the dialog.
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemClickListener;
    public DialogInterface.OnCancelListener cancelListener;
    // The neutral button.
    public CharSequence buttonText;
    public DialogInterface.OnClickListener buttonListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}
