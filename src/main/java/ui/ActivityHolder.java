package ui;

import android.webkit.DownloadListener;

import app.actions.DispatchTask;
import browser.web.ui.MainActivity;

/**
 * The system view's download listener: hands the URL to MainActivity.handleUrlLoad (DispatchTask
 * kind 8) on a background thread, since its header check goes to the network.
 */
public final class ActivityHolder implements DownloadListener {
    public final MainActivity owner;

    public ActivityHolder(MainActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        new Thread(new DispatchTask(this, 8, url)).start();
    }
}
