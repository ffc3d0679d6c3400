package app.browser.model;

import android.content.DialogInterface;

import browser.web.ui.MainActivity;

/** Cancelling the file-chooser dialog tells the page that no file was chosen. */
public final class ShareCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;

    public ShareCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelPendingFileChooser();
    }
}
