/*
 * Configures an X5 WebView, its JavaScript bridge and a page-load progress bar for a MainActivity,
 * all inside the constructor. The text zoom is read from shared preferences cached statically in
 * AppConfig.prefs, which is created on first use, and the value read is written back to
 * TransferListener.textZoom. Settings, storage paths, extension options, focus and progress bar
 * styling are applied first, and the web and chrome clients are attached last. animateProgress
 * drives the bar with one ValueAnimator that each later call replaces. decodeString turns Base64
 * input into the strings passed to StringDecoder for the bridge, directory and option names.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;
import java.util.Collections;

import app.browser.model.BrowserWebClient;
import browser.web.ui.AppBootstrap;
import browser.web.ui.MainActivity;
import app.browser.ui.StringDecoder;
import app.client.core.widget.AppWebView;

import transfer.TransferListener;
import config.AppConfig;

public final class BrowserSetup {
    public int progress = 0;
    public final MainActivity hostContainer;
    public final Context context;
    public final ProgressBar progressBar;
    public WebSettings settings;
    public final AppWebView webView;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public View fullscreenView;
    /**
     * Holds the current progress animation so the next animateProgress call can stop it; it is
     * null until the first call.
     */
    public ValueAnimator progressAnimator;

    /**
     * hostActivity is stored as hostContainer and fullScreenActivity as context.
     */
    public BrowserSetup(MainActivity hostActivity, AppWebView webView, ProgressBar progressBar, MainActivity fullScreenActivity) {
        new ArrayList<>();

        // Both clients receive this instance before its fields are set, but they are attached to
        // the view only at the end of the constructor.
        final BrowserWebClient webClient = new BrowserWebClient(1, this);
        BrowserChromeClient chromeViewClient = new BrowserChromeClient(this);
        this.hostContainer = hostActivity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = fullScreenActivity;
        this.settings = webView.getSettings();
        // The bridge is exposed to page JavaScript under the name produced by decoding an encoded
        // string.
        final JsBridge2 bridge = new JsBridge2(this);
        emptyString();
        SystemClock.elapsedRealtime();
        webView.addJavascriptInterface(bridge, StringDecoder.decode(decodeString("")));
        WebSettings settings = this.settings;
        settings.setBlockNetworkImage(false);
        // Construction requires AppBootstrap.instance to be set already; otherwise it fails with
        // IllegalStateException before any preference is read.
        Context appContext = AppBootstrap.instance;
        if (appContext == null) {
            throw new IllegalStateException();
        }
        // The current static zoom is the default when the preference has no stored value.
        int textZoom = TransferListener.textZoom;
        //加载配置
        SharedPreferences preferences = AppConfig.prefs;
        emptyString();
        SystemClock.uptimeMillis();
        // The preferences object is opened once and cached in AppConfig.prefs, and later lookups
        // reuse it.
        if (preferences == null) {
            AppConfig.prefs = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }
        preferences = AppConfig.prefs;
        emptyString();
        noop("", "");
        //读取到的值小于50时重置为100并保存
        if ((TransferListener.textZoom = preferences.getInt("", textZoom)) < 50) {
            TransferListener.textZoom = 100;
            Context saveContext = AppBootstrap.instance;
            if (saveContext == null) {
                throw new IllegalStateException();
            }
            int savedZoom = TransferListener.textZoom;
            if (AppConfig.prefs == null) {
                AppConfig.prefs = saveContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }
            AppConfig.prefs.edit().putInt("", savedZoom).commit();
        }
        //获取该值赋值给Websetting对象
        textZoom = TransferListener.textZoom;
        this.settings.setTextZoom(textZoom);

        // 2. WebView 设置
        WebSettings webSettings = webView.getSettings(); // 获取 WebView 的设置
        webSettings.setJavaScriptEnabled(true); // 启用 JavaScript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许 JavaScript 自动打开窗口
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 设置布局算法

        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setBuiltInZoomControls(false); // 不启用内置缩放控件
        webSettings.setDisplayZoomControls(false); // 不显示缩放控件
        webSettings.setUseWideViewPort(true); // 使用宽视口

        webSettings.setSupportMultipleWindows(false); // 不支持多窗口
        webSettings.setLoadWithOverviewMode(true);
        String userAgent = AppConfig.userAgent;
        emptyString();
        Resources.getSystem();

        // 设置 User-Agent 字符串
            if (!"".equals(userAgent)) {
                webSettings.setUserAgentString(AppConfig.userAgent);
            }



        // 缓存设置
        int cacheMode;

        // The same AppConfig.cacheEnabled flag also switches the application cache on or off
        // further down.
        if (AppConfig.cacheEnabled) {
            // 如果用户启用了缓存
            webView.getContext();
            cacheMode = WebSettings.LOAD_DEFAULT; // 默认缓存模式
        } else {
            // 如果用户禁用了缓存
            cacheMode = WebSettings.LOAD_NO_CACHE; // 不使用缓存，加载数据时始终请求网络
        }

        webSettings.setCacheMode(cacheMode); // 设置缓存模式

        // 其他设置
        webSettings.setDatabaseEnabled(true); // 启用数据库存储
        webSettings.setDomStorageEnabled(true); // 启用 DOM 存储
        webSettings.setGeolocationEnabled(true); // 启用地理位置
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND); // 设置插件状态
        webSettings.setAppCacheEnabled(AppConfig.cacheEnabled); // 设置应用缓存是否启用
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE); // 设置应用缓存的最大大小为最大值

        // 获取应用程序缓存目录
        Context applicationContext = webView.getContext().getApplicationContext();
        emptyString();
        Collections.emptySet();
        // getDir creates the named private directory if it does not exist, so both paths passed
        // below point to existing directories.
        String cache_dir = applicationContext.getDir(StringDecoder.decode(decodeString("")), Context.MODE_MULTI_PROCESS).getPath();
        webSettings.setAppCachePath(cache_dir);
        Context context = webView.getContext();
        emptyString();
        String database_dir = context.getDir(StringDecoder.decode(decodeString("")), Context.MODE_MULTI_PROCESS).getPath();
        webSettings.setDatabasePath(database_dir);
        // 设置混合内容模式
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webSettings.setLoadsImagesAutomatically(true); // 自动加载图片
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置渲染优先级

        // These extra options, and the call that applies them, run only when the view returns a
        // non-null extension object; otherwise they are skipped.
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            // 设置参数
            emptyString();
            Thread.yield();
            data.putBoolean(StringDecoder.decode(decodeString("")), true);
            emptyString();
            noop("", "");
            data.putBoolean(StringDecoder.decode(decodeString("")), false);
            emptyString();
            noop("", "");
            data.putInt(StringDecoder.decode(decodeString("")), 1);

            // 调用 x5WebView 的方法
            IX5WebViewExtension x5WebView = webView.getX5WebViewExtension();
            emptyString();
            Runtime.getRuntime();
            x5WebView.invokeMiscMethod(StringDecoder.decode(decodeString("")), data);
        }

        // 设置滚动条淡入控制
        IX5WebViewExtension x5WebView = webView.getX5WebViewExtension();
        if (x5WebView != null) {
            x5WebView.setScrollBarFadingEnabled(false);
        }
        // 设置焦点和触摸行为
        webView.setEnabled(true); // 启用控件
        // Focus is requested for general, directional and touch-mode input so the view receives
        // focus in each mode.
        webView.requestFocus(); // 请求焦点
        webView.requestFocus(View.FOCUS_DOWN); // 请求向下焦点
        webView.requestFocusFromTouch(); // 请求触摸焦点
        // 3. 进度条设置
        progressBar.setProgress(0);
        // The bar starts empty on a 0 to 100 scale, and secondary progress is cleared below.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(0x56, 0x92, 0xA5));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        // 4. WebViewClient 和 WebChromeClient 设置
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeViewClient);
        emptyString();

    }


    /**
     * Animates the bar's value from from to to over duration milliseconds with deceleration; for
     * example, (20, 100, 300) feeds integers 20 through 100 to ProgressUpdateListener over 300 ms,
     * moving fastest at the start.
     */
    public final void animateProgress(int from, int to, int duration) {
        ValueAnimator valueAnimator = this.progressAnimator;
        // A running animator loses its update listeners before cancel so it stops pushing values,
        // but cancel() still calls onAnimationEnd on its ProgressEndListener; a finished animator
        // is simply replaced.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }
        this.progressAnimator = ValueAnimator.ofInt(from, to);
        this.progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        this.progressAnimator.addListener(new ProgressEndListener(1, this));
        this.progressAnimator.setDuration(duration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
        emptyString();
    }

    /**
     * Accepts two strings and does nothing.
     */
    public static void noop(String first, String second) {
    }

    /**
     * Always returns the empty string; every caller shown discards the result.
     */
    public static String emptyString() {
        return "";
    }

    // Base64 解码后取分隔后的第二段并做字符替换，失败时返回原字符串
    public static String decodeString(String input) {
        try {
            String decoded;
            SystemClock.uptimeMillis();
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, and the
            // bytes are read with the platform default charset.
            decoded = new String(Base64.decode(input, 0));
            Thread.yield();
            emptyString();
            ViewConfiguration.getLongPressTimeout();
            // Index 1 throws when the split gives fewer than two parts, and the catch then returns
            // input unchanged.
            decoded = decoded.split("")[1];
            Resources.getSystem();
            emptyString();
            noop("\\'", "\\'");
            emptyString();
            noop("'", "'");
            // Turns each backslash-quote pair back into a plain quote, so it\'s becomes it's.
            decoded = decoded.replace("\\'", "'");
            Thread.yield();
            emptyString();
            noop("", "");
            emptyString();
            noop("\n", "\n");
            decoded = decoded.replace("", "\n");
            SystemClock.uptimeMillis();
            emptyString();
            noop("", "");
            emptyString();
            noop("", "");
            decoded = decoded.replace("", "");
            Runtime.getRuntime();
            emptyString();
            return decoded;
        } catch (Exception exception) {
            emptyString();
            return input;
        }
    }
}
