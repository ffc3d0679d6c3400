package app.browser.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

/**
 * A message box. When `htmlText` is set, that is the body and `message` heads the dialog unless a
 * title is set. Cancelling it (back key) counts as the negative button, so that a page's script
 * that waits for the answer gets one.
 */
public final class MessageDialog {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public String htmlText;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (htmlText != null) {
            builder.setTitle(title != null ? title : message);
            builder.setMessage(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            builder.setTitle(title);
            builder.setMessage(message);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (negativeListener != null) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        return builder.show();
    }
}
