package app.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.QbSdk;

import app.browser.model.DownloadStarter;
import app.client.core.widget.AppWebView;
import app.web.PageHitMenuListener;
import app.web.WebHitMenuListener;
import app.webshell.R;
import app.webview.BrowserSetup;
import app.webview.SystemWebView;
import app.webview.WebViewConfigurator;
import app.x5.X5Container;
import browser.web.ui.MainActivity;
import ui.ActivityHolder;

/**
 * MainActivity's delayed handler. Message 1 builds the web view, puts it in the layout, configures it
 * and loads the home page (unless the splash is still up: its countdown loads it then); message 0,
 * sent by the page client's onPageFinished, takes the loading view down.
 */
public final class ActivityHandler extends Handler {
    public final MainActivity activity;

    public ActivityHandler(MainActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        MainActivity activity = this.activity;
        switch (message.what) {
            case 0:
                activity.loadingContainer.setVisibility(View.GONE);
                return;
            case 1:
                FrameLayout container = activity.findViewById(R.id.web_container);
                // The X5 view when the TBS SDK can load its X5 core on this device, else the system one.
                if (QbSdk.canLoadX5(activity)) {
                    AppWebView x5WebView = new AppWebView(activity, null);
                    activity.x5WebView = x5WebView;
                    activity.activeView = new X5Container(activity, x5WebView);
                    container.addView(activity.activeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    activity.initProgressBar();
                    new BrowserSetup(activity, x5WebView, activity.progressBar, activity);
                    x5WebView.setOnLongClickListener(new WebHitMenuListener(activity, x5WebView));
                    x5WebView.setDownloadListener(new DownloadStarter(activity));
                    activity.enableX5Extension();
                } else {
                    SystemWebView systemWebView = new SystemWebView(activity);
                    activity.systemWebView = systemWebView;
                    activity.activeView = systemWebView;
                    container.addView(systemWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    activity.initProgressBar();
                    new WebViewConfigurator(activity, systemWebView, activity.progressBar, activity);
                    systemWebView.setOnLongClickListener(new PageHitMenuListener(activity, systemWebView));
                    systemWebView.setDownloadListener(new ActivityHolder(activity));
                }
                if (activity.rootView.getVisibility() != View.VISIBLE) {
                    activity.loadHomePage();
                }
                return;
            default:
                super.handleMessage(message);
        }
    }
}
