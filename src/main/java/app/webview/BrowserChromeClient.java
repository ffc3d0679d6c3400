package app.webview;

import android.app.Activity;
import android.content.Context;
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

    public final BrowserSetup host;

    public BrowserChromeClient(BrowserSetup bs) {
        super();
        host = bs;

        new ArrayList();
        tag();
    }

    // Decodes a Base64 payload, keeps the part after the separator and unescapes it;
    // returns the input unchanged when that fails.
    public static String decodeText(final String str) {
        String payload;
        try {
            byte[] decode = Base64.decode(str, 0);

            VelocityTracker velocityTracker = VelocityTracker.obtain();
            String decodedText = new String(decode);
            tag();
            noop("b\u01d4\u0103", "b\u01d4\u0103");
            String[] parts = decodedText.split("b\u01d4\u0103");
            Runtime rt = Runtime.getRuntime();
            payload = parts[1];
        } catch (Exception e) {
            tag();
            return str;
        }
        Looper mailoop = Looper.getMainLooper();
        tag();

        noop("\\'", "\\'");
        tag();
        noop("'", "'");
        String unescapedQuotes = payload.replace("\\'", "'");

        Thread thread = Thread.currentThread();

        tag();
        noop("\\n", "\\n");
        tag();
        Locale locale = Locale.getDefault();
        String repl2 = unescapedQuotes.replace("\\n", "\n");

        Calendar calendar = Calendar.getInstance();

        tag();
        Locale.getDefault();
        tag();
        noop("", "");
        String repl_r = repl2.replace("\\r", "");
        Looper looper = Looper.getMainLooper();
        tag();
        return repl_r;
    }

    @Override
    public View getVideoLoadingProgressView() {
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
        BrowserSetup pdog = host;
        tag();
        noop("x5hkxIVix5TEg3c3ckR1Y1NQeDVySG1zU0Q1NzJSNTZ1WklNZWF4NXJFZzJQSG5NU1Jix5TEg2RlxIU=",
                "x5hkxIVix5TEg3c3ckR1Y1NQeDVySG1zU0Q1NzJSNTZ1WklNZWF4NXJFZzJQSG5NU1Jix5TEg2RlxIU=");

        String decoded_ = StringDecoder.decode(decodeText(
                ""));
        try {

            MessageDialog dia_1 = new MessageDialog(pdog.context);
            dia_1.message = pdog.context.getString(R.string.au);

            StringBuilder sb = new StringBuilder(decoded_);

            URL url = new URL(pdog.webView.getUrl());

            String urlHost = url.getHost();

            sb.append(urlHost);
            tag();
            TimeUnit[] getvalues = TimeUnit.values();

            String urlString_ = StringDecoder
                    .decode(decodeText(""));

            sb.append(urlString_);

            String decodeText_ = sb.toString();
            dia_1.htmlText = decodeText_;
            tag();

            getvalues = TimeUnit.values();

            String sss_ = StringDecoder
                    .decode(decodeText(""));
            GeolocationGrantListener grantListener = new GeolocationGrantListener(this, geoCallBack, originStr);

            dia_1.positiveText = sss_;
            dia_1.positiveListener = grantListener;
            tag();
            Locale loc__ = Locale.getDefault();
            String sss1 = StringDecoder
                    .decode(decodeText(""));
            ChromeDialogListener dialogListener = new ChromeDialogListener(0, this);
            dia_1.negativeText = sss1;
            dia_1.negativeListener = dialogListener;
            dia_1.show();
        } catch (Exception e) {

        }

        super.onGeolocationPermissionsShowPrompt(originStr, geoCallBack);
        tag();
    }

    @Override
    public void onHideCustomView() {
        if (!AppConfig.customViewBlocked) {
            BrowserSetup setup = host;
            View shownView = setup.customView;
            if (shownView == null) {

                tag();
                return;
            }

            Context context = setup.context;
            Activity activity = (Activity) context;

            String orientation = AppConfig.orientation;

            tag();
            noop("YcujwM7ml1JTr5WaqFDiFtwDoBNgPrPS", "YcujwM7ml1JTr5WaqFDiFtwDoBNgPrPS");
            String expectedOrientation = decodeText("");

            activity.setRequestedOrientation(!orientation.equals(expectedOrientation) ? 1 : 0);

            setup.customView.setVisibility(8);
            ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decorView.removeView(setup.customView);
            setup.customView = null;
            setup.customViewCallback.onCustomViewHidden();
            setup.webView.setVisibility(0);

            if (context instanceof MainActivity) {
                ((MainActivity) context).applyFullscreen(AppConfig.fullscreen);
            }
        }

        tag();
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        BrowserSetup browserNeko = host;
        Context context;
        try {
            context = browserNeko.context;
        } catch (Exception ex) {
            return true;
        }
        Context hostContext = browserNeko.context;
        try {
            MessageDialog dia = new MessageDialog(context);

            dia.message = hostContext.getString(R.string.au);
            dia.htmlText = message == null ? null : TextUtils.htmlEncode(message);

            String okText_ = hostContext.getString(R.string.ak);
            JsResultListener okListener = new JsResultListener(result, 1);

            dia.positiveText = okText_;
            dia.positiveListener = okListener;

            String cancelText_ = hostContext.getString(R.string.ai);
            JsResultListener cancelListener = new JsResultListener(result, 0);

            dia.negativeText = cancelText_;
            dia.negativeListener = cancelListener;

            dia.show();
        } catch (Exception ex) {
            result.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        BrowserSetup browserNeko = host;
        MessageDialog dia = new MessageDialog(browserNeko.context);
        Context context = browserNeko.context;

        String title = context.getString(R.string.av);

        dia.message = title;
        dia.htmlText = message == null ? null : TextUtils.htmlEncode(message);

        String okText = context.getString(R.string.ak);

        JsResultListener okListener = new JsResultListener(result, 3);

        dia.positiveText = okText;
        dia.positiveListener = okListener;

        String cText = context.getString(R.string.ai);
        JsResultListener cancelListener = new JsResultListener(result, 2);

        dia.negativeText = cText;
        dia.negativeListener = cancelListener;

        MessageDialog dialog = dia;
        dialog.show();
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest prq) {
        BrowserSetup pDog = host;
        Context context = pDog.context;

        Activity activity = (Activity) context;

        DispatchTask leh = new DispatchTask(this, 11, prq);

        activity.runOnUiThread(leh);

        tag();
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        BrowserSetup pDog = host;
        int state_ = pDog.state;

        if (state_ >= 95 && progress >= 40) {
            pDog.animateProgress(state_, 100, 100);
        }

        ProgressBar bar_ = pDog.progressBar;
        if (progress >= 40 && bar_.getVisibility() == 0) {
            bar_.setVisibility(8);
        }

        View pageView = pDog.webView;
        if (progress >= 60 && pageView.getVisibility() != 0) {
            pageView.setVisibility(0);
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
    public void onReceivedTitle(WebView webView, String str) {
        super.onReceivedTitle(webView, str);
        BrowserSetup xh_ = host;

        xh_.getClass();
        MainActivity ggx_ = xh_.hostContainer;

        if (ggx_ != null) {
            ggx_.setAddressText(str);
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
        boolean wasActive = AppBootstrap.mediaActive;
        AnalyticsEvent event = new AnalyticsEvent(332341);

        EventHub.getInstance().post(event);
        AppBootstrap.mediaActive = true;
        AppBootstrap.fullscreenShown = true;
        BrowserSetup setup = host;
        if (setup.context instanceof MainActivity) {
            MainActivity mainA = (MainActivity) setup.context;
            mainA.applyFullscreen(true);
        }

        if (AppConfig.customViewBlocked) {
            customViewCallback.onCustomViewHidden();
        } else {
            setup.webView.setVisibility(8);
            View playingView = setup.customView;
            if (playingView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                tag();
                return;
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
            Context hostContext = setup.context;
            setup.customView = view;
            Activity hostActivity = (Activity) hostContext;
            ViewGroup decorView = (ViewGroup) hostActivity.getWindow().getDecorView();
            decorView.addView(setup.customView, params);
            setup.customViewCallback = customViewCallback;
        }

        if (AppConfig.showPopup) {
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
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
        BrowserSetup pDog = host;
        Context context = pDog.context;
        ((MainActivity) context).fileCallback = valueCallback;
        ((MainActivity) pDog.context).showSelectionDialog();
        tag();
    }

}
