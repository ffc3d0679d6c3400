/*
 * Collects dialog content in the public params object plus one positive button, and create() turns
 * them into a fresh AppDialog on each call. Callers fill params and choose a positive button
 * before create(); changes made afterwards never reach a dialog already built. Both
 * positive-button setters write the same two fields, so whichever runs last decides the label and
 * listener.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.webshell.R;

/** Builds an AppDialog from its params and a positive button. */
public final class DialogBuilder {
    public final DialogParams params;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;

    public DialogBuilder(Context context) {
        this.params = new DialogParams(context);
    }

    // The positive button, labelled OK.
    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveText = params.context.getText(R.string.ak);
        positiveListener = listener;
    }

    // The positive button, labelled Open (opens what the dialog is about).
    public void setSecondaryAction(DialogInterface.OnClickListener listener) {
        positiveText = params.context.getText(R.string.controls_open);
        positiveListener = listener;
    }

    public AppDialog create() {
        final AppDialog dialog = new AppDialog(params.context);
        dialog.setTitle(params.title);
        if (params.message != null) {
            dialog.setMessage(params.message);
        }
        // A list of items is shown as the dialog's view; itemClickListener must be set along with
        // items, because a row click calls it without a null check.
        if (params.items != null) {
            ListView list = new ListView(params.context);
            list.setAdapter(new ArrayAdapter<>(params.context, android.R.layout.simple_list_item_1, params.items));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener gets the dialog and the tapped row's position (0 for the first
                    // row); the dialog is closed only after it returns.
                    params.itemClickListener.onClick(dialog, position);
                    dialog.dismiss();
                }
            });
            dialog.setView(list);
        }
        // A button whose listener is null still closes the dialog when pressed.
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (params.negativeButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeButtonText, params.negativeButtonListener);
        }
        if (params.buttonText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, params.buttonText, params.buttonListener);
        }
        // Passed on even when null, which leaves cancelling with no callback.
        dialog.setOnCancelListener(params.cancelListener);
        return dialog;
    }
}
