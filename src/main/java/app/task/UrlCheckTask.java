package app.task;

import android.app.Activity;

import app.web.EncodedStrings;
import browser.web.ui.MainActivity;

/**
 * What MainActivity.handleUrlLoad hands a URL to once its headers show a file (kind 3): the download
 * bar, whose Start button downloads it. Runs on the UI thread.
 */
public final class UrlCheckTask implements Runnable {
    public final MainActivity host;
    public final Activity activity;
    public final String url;
    public final int kind;

    public UrlCheckTask(MainActivity host, Activity activity, String url, int kind) {
        this.host = host;
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public final void run() {
        EncodedStrings.showActionBar(host, url);
    }
}
