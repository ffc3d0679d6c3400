package app.browser.model;

import java.io.File;

import app.actions.ActionClickListener;
import app.webshell.R;
import browser.web.ui.MainActivity;
import dialog.DialogBuilder;

/**
 * Listener of the download that the header bar's Start button runs (ActionClickListener kind 2):
 * the bar's title shows the progress and then the saved file or the failure; at the end Start is
 * enabled again and Stop disabled.
 */
public final class TransferProgressListener {
    public final ActionClickListener source;

    public TransferProgressListener(ActionClickListener source) {
        this.source = source;
    }

    public void onProgress(DialogBuilder task, long soFar, long total) {
        MainActivity activity = (MainActivity) source.owner;
        if (total > 0) {
            activity.titleView.setText(activity.getString(R.string.controls_download_percent, (int) (soFar * 100 / total)));
        } else {
            activity.titleView.setText(activity.getString(R.string.controls_download_bytes, soFar / 1024));
        }
    }

    public void onFinished(DialogBuilder task, File file, Exception error) {
        MainActivity activity = (MainActivity) source.owner;
        if (error == null) {
            activity.titleView.setText(activity.getString(R.string.file_saved_format, file.getPath()));
        } else {
            activity.titleView.setText(R.string.controls_download_failed);
        }
        activity.leftButton.setEnabled(true);
        activity.rightButton.setEnabled(false);
    }
}
