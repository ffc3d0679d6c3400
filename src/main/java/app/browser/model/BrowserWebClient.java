/*
 * Every override switches on the mode given at construction. Mode 1 works for a BrowserSetup held
 * as target and updates its host MainActivity, progress bar and X5 web view; any other mode falls
 * back to the TBS WebViewClient defaults. The request-based URL override is sent to the
 * string-based one, so both paths use the same scheme test. When a page finishes, the activity's
 * delayed handler gets message 0 five seconds later, and a non-empty AppConfig.customScript is run
 * in the page.
 */
package app.browser.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.webview.BrowserSetup;
import browser.web.ui.MainActivity;
import config.AppConfig;

/**
 * The X5 view's page client: what ModeWebViewClient does for the system view. Mode 1 (BrowserSetup):
 * links to other apps and sites, the progress bar on each navigation, the address text, and the
 * page-finished effects (loading view down, navigation buttons, custom script).
 */
public final class BrowserWebClient extends WebViewClient {
    public final int mode;
    public final Object target;

    public BrowserWebClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        switch (mode) {
            case 1:
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, request);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (mode) {
            case 1:
                MainActivity activity = ((BrowserSetup) target).hostContainer;
                // A URL with no scheme gives null here; it is treated as a web link and passed on
                // to the rule below.
                String scheme = Uri.parse(url).getScheme();
                // Pages load here; tel:, mailto:, intent: and app schemes go to the app that handles them
                if (scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")
                        && !scheme.equalsIgnoreCase("ftp")) {
                    MainActivity.openExternalUrl(activity, url);
                    return true;
                }
                // Web links follow the system view's rule (ModeWebViewClient mode 0), which reads only the URL
                return new ModeWebViewClient(0, activity).shouldOverrideUrlLoading((android.webkit.WebView) null, url);
            default:
                return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        switch (mode) {
            case 1:
                BrowserSetup setup = (BrowserSetup) target;
                // Each navigation resets the stored progress and shows the bar at zero.
                // animateProgress then carries it from 0 to 95 with 400 as its last argument, and
                // the page finishing hides the bar.
                setup.progress = 0;
                ProgressBar progressBar = setup.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                setup.animateProgress(0, 95, 400);
                // The host may be null, so the address text is set only when there is one. It
                // shows the URL while loading and the page title once finished.
                if (setup.hostContainer != null) {
                    setup.hostContainer.setAddressText(url);
                }
                return;
            default:
                super.onPageStarted(webView, url, favicon);
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        switch (mode) {
            case 1:
                BrowserSetup setup = (BrowserSetup) target;
                setup.progressBar.setVisibility(View.GONE);
                setup.webView.setVisibility(View.VISIBLE);
                MainActivity activity = setup.hostContainer;
                if (activity != null) {
                    activity.setAddressText(webView.getTitle());
                    activity.delayedHandler.sendEmptyMessageDelayed(0, 5000);
                    activity.updateNavButtons();
                }
                // An empty script is skipped; no callback is given, since the script's result is
                // not used.
                if (!"".equals(AppConfig.customScript)) {
                    setup.webView.evaluateJavascript(AppConfig.customScript, null);
                }
                super.onPageFinished(webView, url);
                return;
            default:
                super.onPageFinished(webView, url);
        }
    }
}
