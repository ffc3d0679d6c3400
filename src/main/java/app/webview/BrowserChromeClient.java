/*
 * Handles the page-level callbacks of a Tencent X5 WebView and turns them into UI on the hosting
 * screen, all through the shared BrowserSetup held in host. JavaScript alerts, confirms and
 * geolocation prompts become MessageDialog instances whose buttons pass the JsResult or permission
 * callback to small listener classes. Fullscreen video is shown by adding the page's custom view
 * to the activity's decor view. onHideCustomView undoes this and depends on host.customView and
 * host.customViewCallback, which onShowCustomView sets. Load progress drives the host's progress
 * bar and web view visibility, and file chooser callbacks are kept on MainActivity until its
 * selection dialog returns.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import app.actions.DispatchTask;
import app.web.AnalyticsEvent;
import app.browser.model.MessageDialog;

import app.webshell.R;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import browser.web.ui.AppBootstrap;
import browser.web.ui.MainActivity;
import app.browser.ui.StringDecoder;
import config.AppConfig;
import app.events.EventHub;

public final class BrowserChromeClient extends WebChromeClient {
    // Returns a fixed marker string.
    public static String tag() {
        return "igxitxy3y3";
    }

    // Intentionally does nothing.
    public static void noop(final String str, final String value) {
    }

    /**
     * Shared state for every callback here: context, web view, progress bar, the fullscreen views
     * and their callback all live on it, so a change made by one method is seen by the others.
     */
    public final BrowserSetup host;

    public BrowserChromeClient(BrowserSetup setup) {
        super();
        host = setup;

        new ArrayList();
        tag();
    }

    // Decodes a Base64 payload, keeps the part after the separator and unescapes it;
    // returns the input unchanged when that fails.
    public static String decodeText(final String str) {
        String payload;
        try {
            // Flag 0 selects the default Base64 alphabet with padding. Malformed input throws
            // IllegalArgumentException, and the catch turns that into returning str unchanged.
            byte[] decode = Base64.decode(str, 0);

            VelocityTracker.obtain();
            String decodedText = new String(decode);
            tag();
            noop("b\u01d4\u0103", "b\u01d4\u0103");
            String[] parts = decodedText.split("b\u01d4\u0103");
            Runtime.getRuntime();
            // When the separator is absent, split returns a single element, so parts[1] throws
            // ArrayIndexOutOfBoundsException and the method again falls back to the raw input.
            payload = parts[1];
        } catch (Exception e) {
            tag();
            return str;
        }
        Looper.getMainLooper();
        tag();

        noop("\\'", "\\'");
        tag();
        noop("'", "'");
        // Unescaping runs in a fixed order: escaped single quotes first, then the two-character
        // sequence backslash-n becomes a real newline, then backslash-r is dropped. For example, a
        // payload of it\'s\nok\r becomes it's, a line break, and ok.
        String unescapedQuotes = payload.replace("\\'", "'");

        Thread.currentThread();

        tag();
        noop("\\n", "\\n");
        tag();
        Locale.getDefault();
        String unescapedNewlines = unescapedQuotes.replace("\\n", "\n");

        Calendar.getInstance();

        tag();
        Locale.getDefault();
        tag();
        noop("", "");
        String result = unescapedNewlines.replace("\\r", "");
        Looper.getMainLooper();
        tag();
        return result;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Inflated once and cached on host, so every later call returns the same view instance
        // instead of inflating again.
        if (host.fullscreenView == null) {
            LayoutInflater inflater = LayoutInflater.from(host.context);
            host.fullscreenView = inflater.inflate(R.layout.ag, null);
        }
        View view = host.fullscreenView;
        tag();
        return view;
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean z, boolean z2, Message message) {
        return super.onCreateWindow(webView, z, z2, message);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String originStr, GeolocationPermissionsCallback geoCallBack) {
        tag();
        noop("x5hkxIVix5TEg3c3ckR1Y1NQeDVySG1zU0Q1NzJSNTZ1WklNZWF4NXJFZzJQSG5NU1Jix5TEg2RlxIU=",
                "x5hkxIVix5TEg3c3ckR1Y1NQeDVySG1zU0Q1NzJSNTZ1WklNZWF4NXJFZzJQSG5NU1Jix5TEg2RlxIU=");

        // The dialog text is built from a decoded prefix, the host name of the page currently in
        // the web view, and a decoded suffix.
        String messageStart = StringDecoder.decode(decodeText(
                ""));
        try {

            MessageDialog dialog = new MessageDialog(host.context);
            dialog.message = host.context.getString(R.string.au);

            StringBuilder sb = new StringBuilder(messageStart);

            // new URL throws MalformedURLException when the current URL is null or cannot be
            // parsed; the empty catch then skips the dialog entirely.
            URL url = new URL(host.webView.getUrl());

            String urlHost = url.getHost();

            sb.append(urlHost);
            tag();
            TimeUnit.values();

            String messageEnd = StringDecoder
                    .decode(decodeText(""));

            sb.append(messageEnd);

            dialog.htmlText = sb.toString();
            tag();

            TimeUnit.values();

            String allowText = StringDecoder
                    .decode(decodeText(""));
            // Allow passes the X5 callback and the requesting origin to GeolocationGrantListener,
            // while Deny goes to ChromeDialogListener in mode 0.
            GeolocationGrantListener grantListener = new GeolocationGrantListener(this, geoCallBack, originStr);

            dialog.positiveText = allowText;
            dialog.positiveListener = grantListener;
            tag();
            Locale.getDefault();
            String denyText = StringDecoder
                    .decode(decodeText(""));
            ChromeDialogListener dialogListener = new ChromeDialogListener(0, this);
            dialog.negativeText = denyText;
            dialog.negativeListener = dialogListener;
            dialog.show();
        } catch (Exception e) {

        }

        // The superclass is called whether or not the dialog appeared, right after show() returns
        // rather than after the user answers.
        super.onGeolocationPermissionsShowPrompt(originStr, geoCallBack);
        tag();
    }

    @Override
    public void onHideCustomView() {
        // When custom views are blocked, onShowCustomView added nothing to the decor view, so
        // there is nothing to tear down.
        if (!AppConfig.customViewBlocked) {
            BrowserSetup setup = host;
            View shownView = setup.customView;
            // No fullscreen view is showing, for example on a second hide call after the first one
            // already cleared customView.
            if (shownView == null) {

                tag();
                return;
            }

            Context context = setup.context;
            Activity activity = (Activity) context;

            String orientation = AppConfig.orientation;

            tag();
            noop("YccmlL8hl3MBp2FluFArEwoLeXVlPhFQ", "YccmlL8hl3MBp2FluFArEwoLeXVlPhFQ");
            String expectedOrientation = decodeText("");

            // Portrait is restored unless the configured orientation equals the decoded value, in
            // which case landscape is requested.
            activity.setRequestedOrientation(!orientation.equals(expectedOrientation)
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            setup.customView.setVisibility(View.GONE);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.removeView(setup.customView);
            // Clearing customView before notifying the callback lets onShowCustomView accept a new
            // view later. The callback tells the engine that fullscreen has ended, and the page is
            // made visible again because onShowCustomView hid it.
            setup.customView = null;
            setup.customViewCallback.onCustomViewHidden();
            setup.webView.setVisibility(View.VISIBLE);

            // Reapplies the app's configured fullscreen flag, undoing the fullscreen that
            // onShowCustomView forced on.
            if (context instanceof MainActivity) {
                ((MainActivity) context).applyFullscreen(AppConfig.fullscreen);
            }
        }

        tag();
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        Context context;
        try {
            // If reading the context fails, the alert is reported as handled and no dialog is
            // shown.
            context = host.context;
        } catch (Exception ex) {
            return true;
        }
        Context hostContext = host.context;
        try {
            MessageDialog dia = new MessageDialog(context);

            dia.message = hostContext.getString(R.string.au);
            // The page's message is HTML-escaped before it becomes dialog HTML, so markup in an
            // alert shows as text; for example, <b> is displayed literally.
            dia.htmlText = message == null ? null : TextUtils.htmlEncode(message);

            String okText = hostContext.getString(R.string.ak);
            // Both buttons resolve the same JsResult: OK through listener mode 1 and Cancel
            // through mode 0.
            JsResultListener okListener = new JsResultListener(result, 1);

            dia.positiveText = okText;
            dia.positiveListener = okListener;

            String cancelText = hostContext.getString(R.string.ai);
            JsResultListener cancelListener = new JsResultListener(result, 0);

            dia.negativeText = cancelText;
            dia.negativeListener = cancelListener;

            dia.show();
        } catch (Exception ex) {
            // If building or showing the dialog fails, the result is cancelled so the page script
            // waiting on alert() can continue.
            result.cancel();
        }
        // Returning true tells the engine that this client handles the dialog, so no default alert
        // is shown.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        MessageDialog dia = new MessageDialog(host.context);
        Context context = host.context;

        String title = context.getString(R.string.av);

        dia.message = title;
        dia.htmlText = message == null ? null : TextUtils.htmlEncode(message);

        String okText = context.getString(R.string.ak);

        // Confirm uses listener modes 3 and 2, separate from the alert's 1 and 0, and has its own
        // title string.
        JsResultListener okListener = new JsResultListener(result, 3);

        dia.positiveText = okText;
        dia.positiveListener = okListener;

        String cancelText = context.getString(R.string.ai);
        JsResultListener cancelListener = new JsResultListener(result, 2);

        dia.negativeText = cancelText;
        dia.negativeListener = cancelListener;

        dia.show();
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        Context context = host.context;

        // The cast requires the host context to be an Activity and throws ClassCastException
        // otherwise.
        Activity activity = (Activity) context;

        DispatchTask task = new DispatchTask(this, 11, request);

        // The request is handled as DispatchTask action 11. runOnUiThread runs it at once when
        // already on the UI thread and queues it otherwise.
        activity.runOnUiThread(task);

        tag();
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // This is the bar's own stored value, not the page's, and this method does not update it.
        int barProgress = host.progress;

        // Once the bar is near the end and the page has reached 40, the bar is animated to 100
        // over 100 ms. For example, a bar at 97 with page progress 50 animates from 97 to 100; a
        // bar below 95 starts no animation here.
        if (barProgress >= 95 && progress >= 40) {
            host.animateProgress(barProgress, 100, 100);
        }

        ProgressBar bar = host.progressBar;
        // The bar is hidden from 40 percent on, while the page view is revealed only from 60
        // percent.
        if (progress >= 40 && bar.getVisibility() == View.VISIBLE) {
            bar.setVisibility(View.GONE);
        }

        View pageView = host.webView;
        if (progress >= 60 && pageView.getVisibility() != View.VISIBLE) {
            pageView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, progress);

        tag();
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap icon) {
        super.onReceivedIcon(webView, icon);
        tag();
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        MainActivity activity = host.hostContainer;

        // hostContainer may be null, in which case the title is ignored.
        if (activity != null) {
            activity.setAddressText(title);

        }
        tag();
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String str, boolean z) {
        super.onReceivedTouchIconUrl(webView, str, z);
        tag();
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // Posts an analytics event and raises the AppBootstrap media and fullscreen flags before
        // any checks, so they are set even when the view is refused below.
        AnalyticsEvent event = new AnalyticsEvent(332341);

        EventHub.getInstance().post(event);
        AppBootstrap.mediaActive = true;
        AppBootstrap.fullscreenShown = true;
        BrowserSetup setup = host;
        if (setup.context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) setup.context;
            mainActivity.applyFullscreen(true);
        }

        if (AppConfig.customViewBlocked) {
            // With custom views blocked, the engine is told at once that the view was hidden, and
            // nothing is added.
            customViewCallback.onCustomViewHidden();
        } else {
            setup.webView.setVisibility(View.GONE);
            View playingView = setup.customView;
            // A view is already showing, so the new one is refused by signalling it hidden. The
            // method then returns early and skips the popup step.
            if (playingView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                tag();
                return;
            }
            // A view can have only one parent, and addView throws IllegalStateException if it is
            // still attached elsewhere, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Context hostContext = setup.context;
            setup.customView = view;
            Activity hostActivity = (Activity) hostContext;
            ViewGroup decorView = (ViewGroup) hostActivity.getWindow().getDecorView();
            decorView.addView(setup.customView, params);
            // Stored so that onHideCustomView can notify the engine when fullscreen ends.
            setup.customViewCallback = customViewCallback;
        }

        if (AppConfig.showPopup) {
            // This cast assumes the context is MainActivity, unlike the instanceof check above.
            // The popup is anchored below view dm, and a PopupThread is started with it.
            MainActivity activity = (MainActivity) setup.context;
            PopupWindow popup = activity.popupWindow;
            View anchor = activity.findViewById(R.id.dm);
            popup.showAsDropDown(anchor);
            new PopupThread(popup).start();
        }
        super.onShowCustomView(view, customViewCallback);
        tag();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        Context context = host.context;
        ((MainActivity) context).uploadCallback = valueCallback;
        ((MainActivity) context).showSelectionDialog();
        // Returning true commits this client to delivering a result through valueCallback later;
        // MainActivity takes it over in uploadCallback and answers after its selection dialog.
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
        // The older file-selection entry point stores into fileCallback rather than
        // uploadCallback, so results for this path go through that separate field.
        Context context = host.context;
        ((MainActivity) context).fileCallback = valueCallback;
        ((MainActivity) context).showSelectionDialog();
        tag();
    }

}
