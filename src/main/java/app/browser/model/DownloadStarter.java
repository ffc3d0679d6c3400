package app.browser.model;

import com.tencent.smtt.sdk.DownloadListener;

import app.actions.DispatchTask;
import browser.web.ui.MainActivity;

/**
 * The X5 view's download listener: hands the URL to MainActivity.handleUrlLoad (DispatchTask kind 9)
 * on a background thread, since its header check goes to the network.
 */
public final class DownloadStarter implements DownloadListener {
    public final MainActivity holder;

    public DownloadStarter(MainActivity holder) {
        this.holder = holder;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        new Thread(new DispatchTask(this, 9, url)).start();
    }
}
