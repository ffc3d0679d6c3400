/*
 * Handles page-level browser events for one WebView, sharing context, page view, progress bar and
 * the full-screen video view with its callback through the WebViewConfigurator it receives.
 * onShowCustomView hides the page and lays the video view over the window's decor view, storing
 * the view and callback. onHideCustomView reverses this and calls the stored callback, so the two
 * work as a pair. JavaScript alerts and confirms become MessageDialogs answered through
 * JsResultListener. Permission requests go to DispatchTask, file choosing goes to MainActivity,
 * and progress updates reveal the page.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.model.MessageDialog;

import app.actions.DispatchTask;

import app.web.AnalyticsEvent;

import app.webshell.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;

import browser.web.ui.AppBootstrap;
import browser.web.ui.MainActivity;

import config.AppConfig;

import app.events.EventHub;

public final class WebViewChromeClient extends WebChromeClient {
    public static final int NONE;
    /**
     * Holds the shared view state; JsBridge reads the same kind of object.
     */
    public final WebViewConfigurator state;

    static {
        NONE = 0;
    }

    public WebViewChromeClient(WebViewConfigurator store) {
        super();
        this.state = store;
        new ArrayList<>();
        getMarker();
    }

    public static String getMarker() {
        return "a9ou34ej5xdkqhbmy2h44vgc278cq7rx92z1c9gpubo_4ez1t";
    }

    public static void noOp(String first, String second) {
    }

    @Override // android.webkit.WebChromeClient
    public final View getVideoLoadingProgressView() {
        WebViewConfigurator webViewConfigurator = this.state;
        if (webViewConfigurator.videoProgressView == null) {
            webViewConfigurator.videoProgressView = LayoutInflater.from(webViewConfigurator.context).inflate(R.layout.video_loading_progress, null);
        }
        View view = webViewConfigurator.videoProgressView;
        getMarker();
        return view;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Keeps the WebChromeClient default, which opens no new window.
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override // android.webkit.WebChromeClient
    public final void onHideCustomView() {
        WebViewConfigurator webViewConfigurator = this.state;
        if (AppConfig.fullscreen) {
            getMarker();
            return;
        }
        View view = webViewConfigurator.customView;
        if (view == null) {
            getMarker();
            return;
        }
        Context context = webViewConfigurator.context;
        Activity activity = (Activity) context;
        String orientation = AppConfig.orientation;
        getMarker();
        noOp("xatixI/DucO5xI1mYWxzZcO5w7nEjcO5YcSP", "xatixI/DucO5xI1mYWxzZcO5w7nEjcO5YcSP");
        // AppConfig.orientation must not be null, because equals is called on it.
        String expectedOrientation = decodePayload("xatixI/DucO5xI1mYWxzZcO5w7nEjcO5YcSP");
        // Landscape applies only when the configured orientation equals the decoded value.
        activity.setRequestedOrientation(!orientation.equals(expectedOrientation)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The view is hidden and removed from the decor view before the field is cleared and the
        // callback notified. The callback was stored on the same path that stored customView, so
        // it is present here.
        view.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(webViewConfigurator.customView);
        webViewConfigurator.customView = null;
        webViewConfigurator.customViewCallback.onCustomViewHidden();
        // onShowCustomView hid the page while the video was shown.
        webViewConfigurator.webView.setVisibility(View.VISIBLE);
        // After the video closes, full screen is set from AppConfig.fullscreenOnExit rather than
        // restored to its earlier state.
        if (context instanceof MainActivity) {
            ((MainActivity) context).applyFullscreen(AppConfig.fullscreenOnExit);
        }
        getMarker();
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        WebViewConfigurator webViewConfigurator = this.state;
        Context context = null;
        try {
            context = webViewConfigurator.context;
            MessageDialog dialog = new MessageDialog(context);
            dialog.title = context.getString(R.string.alert_title);
            dialog.message = message;
            dialog.positiveText = context.getString(R.string.positive_button);
            dialog.positiveListener = new JsResultListener(jsResult, 1);
            dialog.negativeText = context.getString(R.string.negative_button);
            dialog.negativeListener = new JsResultListener(jsResult, 0);
            dialog.show();
            return true;
        } catch (Exception ignored) {
            jsResult.cancel();
            return true;
        }
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        WebViewConfigurator webViewConfigurator = this.state;
        MessageDialog dialog = new MessageDialog(webViewConfigurator.context);
        Context context = webViewConfigurator.context;
        dialog.title = context.getString(R.string.confirm_title);
        dialog.message = message;
        dialog.positiveText = context.getString(R.string.positive_button);
        dialog.positiveListener = new JsResultListener(jsResult, 3);
        dialog.negativeText = context.getString(R.string.negative_button);
        dialog.negativeListener = new JsResultListener(jsResult, 2);
        dialog.show();
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public final void onPermissionRequest(final PermissionRequest permissionRequest) {
        ((Activity) this.state.context).runOnUiThread(new DispatchTask(this, 10, permissionRequest));
        getMarker();
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView webView, int newProgress) {
        WebViewConfigurator webViewConfigurator = this.state;
        if (webViewConfigurator.progress >= 95 && newProgress >= 40) {
            webViewConfigurator.animateProgress(webViewConfigurator.progress, 100, 100);
        }
        if (newProgress >= 40 && webViewConfigurator.progressBar.getVisibility() == View.VISIBLE) {
            webViewConfigurator.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && webViewConfigurator.webView.getVisibility() != View.VISIBLE) {
            webViewConfigurator.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        getMarker();
    }

    @Override // android.webkit.WebChromeClient
    public final void onReceivedIcon(WebView webView, Bitmap icon) {
        super.onReceivedIcon(webView, icon);
        getMarker();
    }

    @Override // android.webkit.WebChromeClient
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        MainActivity activity = this.state.host;
        if (activity != null) {
            activity.setAddressText(title);
        }
        getMarker();
    }

    @Override // android.webkit.WebChromeClient
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
        getMarker();
    }

    @Override // android.webkit.WebChromeClient
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        AnalyticsEvent event = new AnalyticsEvent(332341);
        EventHub.getInstance().post(event);
        AppBootstrap.videoDetected = true;
        AppBootstrap.videoStarted = true;
        WebViewConfigurator webViewConfigurator = this.state;
        Context context = webViewConfigurator.context;
        if (context instanceof MainActivity) {
            ((MainActivity) context).applyFullscreen(true);
        }
        // In fullscreen mode the video is dismissed immediately and no view is attached, which
        // matches the early return in onHideCustomView.
        if (AppConfig.fullscreen) {
            callback.onCustomViewHidden();
        } else {
            webViewConfigurator.webView.setVisibility(View.GONE);
            // The page is already hidden at this point. A second video while one is shown is
            // dismissed, and the method returns without showing the popup.
            if (webViewConfigurator.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                getMarker();
                return;
            }
            // A View can have only one parent, and addView throws if it already has one, so the
            // view is first detached from any current parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // The video covers the whole decor view.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webViewConfigurator.customView = view;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(webViewConfigurator.customView, layoutParams);
            webViewConfigurator.customViewCallback = callback;
        }
        // Requires a MainActivity context. The popup is anchored under R.id.popup_anchor and
        // handed to a PopupThread.
        if (AppConfig.showPopup) {
            MainActivity mainActivity = (MainActivity) context;
            PopupWindow popupWindow = mainActivity.popupWindow;
            popupWindow.showAsDropDown(mainActivity.findViewById(R.id.popup_anchor));
            new PopupThread(popupWindow).start();
        }
        super.onShowCustomView(view, callback);
        getMarker();
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Context context = this.state.context;
        ((MainActivity) context).legacyUploadCallback = filePathCallback;
        ((MainActivity) context).showSelectionDialog();
        return true;
    }

    // Decodes Base64, keeps the part after the separator and unescapes quotes and line breaks;
    // returns the input unchanged when it cannot be decoded.
    public static String decodePayload(String encoded) {
        // Same steps as DownloadTask.decodePayload, but with this class's own separator.
        String payload;
        try {
            Parcel.obtain();
            byte[] bytes = Base64.decode(encoded, 0);
            SystemClock.uptimeMillis();
            String decoded = new String(bytes);
            getMarker();
            ViewConfiguration.getPressedStateDuration();
            String[] parts = decoded.split("\u00f9\u00f9\u010d");
            Collections.emptyList();
            payload = parts[1];
        } catch (Exception e) {
            getMarker();
            return encoded;
        }
        Thread.yield();
        getMarker();
        noOp("\\'", "\\'");
        getMarker();
        noOp("'", "'");
        String unquoted = payload.replace("\\'", "'");
        Executors.defaultThreadFactory();
        getMarker();
        noOp("\\n", "\\n");
        getMarker();
        Collections.emptyList();
        String withNewlines = unquoted.replace("\\n", "\n");
        Thread.yield();
        getMarker();
        noOp("\\r", "\\r");
        getMarker();
        noOp("", "");
        String result = withNewlines.replace("\\r", "");
        Runtime.getRuntime();
        getMarker();
        return result;
    }
}
