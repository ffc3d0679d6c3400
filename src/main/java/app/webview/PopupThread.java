package app.webview;

import android.widget.PopupWindow;

import browser.web.ui.AppBootstrap;

/** Takes the popup shown over a fullscreen video down again after a few seconds, on the UI thread. */
public final class PopupThread extends Thread {
    public final PopupWindow popup;

    public PopupThread(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            return;
        }
        AppBootstrap.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        });
    }
}
