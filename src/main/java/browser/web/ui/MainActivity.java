/*
 * Hosts a configurable in-app browser: onCreate reads AppConfig to set up the window, toolbar,
 * popup menu, start-up dialogs, update check and licence-expiry check, and registers the activity
 * on EventHub so posted AnalyticsEvents can drive navigation. Page work always goes through
 * activeView: when it is an X5Container the calls go to x5WebView, otherwise to systemWebView, so
 * loading, back/forward, button dimming, teardown and file uploads all branch on that one check.
 * Uploads rely on shared callback fields that onActivityResult and the cancel path fill with a
 * result and then set to null, so each pending chooser is answered once. Most literal strings pass
 * through decodeString and then StringCipher.decrypt before use.
 */
package browser.web.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.browser.model.MenuChoiceHandler;
import app.browser.model.ShareOptionListener;
import app.browser.model.ShareCancelListener;
import app.browser.model.EnterKeyListener;
import app.browser.model.MessageDialog;
import app.browser.model.BarClickListener;
import app.browser.model.VisibilityClickListener;

import app.webshell.R;

import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import app.dialog.DialogParams;
import app.dialog.DialogBuilder;
import app.dialog.AppDialog;
import app.dialog.ActivityHandler;

import app.web.AnalyticsEvent;
import app.web.CancelListener;
import app.web.ConfirmListener;
import app.web.EncodedStrings;
import app.web.PrefsCache;
import app.web.WebLoader;

import app.actions.DispatchTask;
import app.actions.AddressTextWatcher;
import app.actions.FocusChangeListener;
import app.actions.TouchListener;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import app.x5.X5Container;
import app.webview.SystemWebView;
import app.client.core.widget.AppWebView;
import app.client.core.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

import app.events.EventHub;
import app.events.OnEvent;

import transfer.TransferListener;

import app.task.UrlCheckTask;

import config.AppConfig;

import permissions.PermissionHelper;

import app.window.WindowHelper;

import app.verify.ConfirmClickListener;

/**
 * Many fields are public so that listener and handler classes constructed with this activity can
 * reach the views and state directly.
 */
public class MainActivity extends Activity {

    /**
     * Home address built by loadHomePage: one configured URL, plus a query parameter and a device
     * hash suffix.
     */
    public String currentUrl = "";
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton refreshButton;
    public ImageButton homeButton;
    public EditText addressEdit;
    public ImageButton menuButton;
    /**
     * Stays null until initProgressBar runs; its maximum is set to 100 there.
     */
    public ProgressBar progressBar = null;

    public ViewGroup rootView;
    public LinearLayout loadingContainer;
    public ImageView logoView;
    public Button leftButton;
    public TextView titleView;
    public Button rightButton;
    public Button thirdButton;
    public View headerLayer;
    public PopupWindow popupWindow;
    /**
     * Only one permission explanation dialog is kept; requestStoragePermission dismisses the old
     * one before it builds a new one.
     */
    public AppDialog permissionDialog;


    public WebView webView;
    public FrameLayout webContainerFrame;
    public FrameLayout errorFrame;
    public TextView titleText;
    /**
     * Static, so it is first set when the class loads and then reset by confirmExit; the
     * double-press exit window is measured from it.
     */
    public static long launchTime = System.currentTimeMillis();

    /**
     * Shared with AppBootstrap, so runnables posted here run on the same looper as the rest of the
     * app's main-thread work.
     */
    public final Handler handler = AppBootstrap.mainHandler;
    /**
     * Set to this at the start of onCreate; applyFullscreen and confirmExit reach the window and
     * resources through it.
     */
    public MainActivity activity;
    /**
     * Only set when the launch intent carries an http or https URI that java.net.URL can parse;
     * when set it replaces the home URL in loadHomePage.
     */
    public URL initialUrl;
    /**
     * Multi-file chooser callback used on the X5 path; handleFileChooserResult and
     * onActivityResult answer it and then clear it.
     */
    public ValueCallback uploadCallback;
    /**
     * Platform WebView counterpart of uploadCallback, used only when activeView is not an
     * X5Container.
     */
    public android.webkit.ValueCallback legacyUploadCallback;
    /**
     * Single-Uri callback on the X5 path, used when no uploadCallback is pending.
     */
    public ValueCallback fileCallback;
    /**
     * Request code that onActivityResult and handleFileChooserResult use to recognise a file
     * chooser result.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10000;
    /**
     * Request code for the camera capture whose output is read back from cameraUri.
     */
    private static final int CAMERA_REQUEST_CODE = 11;
    /**
     * Target of the camera capture; onActivityResult hands it to the pending callback on
     * RESULT_OK.
     */
    public Uri cameraUri;

    /**
     * Written by requestStoragePermission and by onRequestPermissionsResult for request code 1.
     */
    public boolean storagePermissionGranted = false;



    public SystemWebView systemWebView;
    public AppWebView x5WebView;
    /**
     * Whichever web view container is live; null until it is set, and every navigation method
     * returns or falls back early while it is null.
     */
    public ViewGroup activeView;


    // 解密方法
    public static String decodeString(String encoded) {
        try {
            // 使用Base64解码
            final byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            // Uses the platform default charset to turn the bytes into text.
            String decoded = new String(data);

            // 找到 "ǜǜć" 标签
            final String startTag = "ǜǜć";
            final int startIndex = decoded.indexOf(startTag);

            if (startIndex == -1) {
                // 如果找不到开始标签，返回原加密文本
                return encoded;
            }

            // 提取第一个 "ǜǜć" 之后的文本部分
            final String[] parts = decoded.split(startTag);
            String content = parts[1];

            // 处理内容：替换所有 "\'" 为 "'"
            content = content.replace("\\'", "'");

            // 处理内容：替换所有 "\n" 为 换行符
            content = content.replace("\\n", "\n");

            // 处理内容：替换所有 "\r" 为空
            content = content.replace("\\r", "");

            return content;
        } catch (Exception e) {
            // Any failure, including invalid Base64, falls back to the input, so callers always
            // get a non-null string for a non-null input.
            return encoded;
        }
    }

    /**
     * Two entries, resolved once when the class initialises.
     */
    public static final String[] validDomains = {
        StringCipher.decrypt(decodeString("")),
        StringCipher.decrypt(decodeString(""))
    };

    /**
     * EventHub delivers this on the main thread, so loadUrl and the timer below touch views
     * safely; event codes other than the two listed are ignored.
     */
    @OnEvent(threadMode = ThreadMode.MAIN)
    public void message(AnalyticsEvent analyticsEvent) {
        switch (analyticsEvent.what) {
            case 33221: {
                String text = (String) analyticsEvent.data;
                // The event payload must be a String; any other type throws ClassCastException
                // here.
                loadUrl(text);
                break;
            }
            case 332341: {
                // Starts a MenuChoiceHandler with 1500 ms and 500 ms timings and mode 1;
                // onCreate's start-up countdown uses the same class with mode 0.
                new MenuChoiceHandler(this, 1500L, 500L, 1).start();
                break;
            }
        }
    }



    // 检查链接是否以指定前缀开头
    public static boolean isWhitelistedUrl(MainActivity activity, String url) {
        if (url.startsWith(StringCipher.decrypt(decodeString("")))
                || url.startsWith(StringCipher.decrypt(decodeString("")))
                || url.startsWith(StringCipher.decrypt(decodeString("")))
                || url.startsWith(StringCipher.decrypt(decodeString("")))) {
            return true;
        }
        return false;
    }

    /**
     * Turns a page link in intent URI form into an Intent and starts it; any failure, including
     * one from parseUri or from startActivity, is logged instead of thrown.
     */
    public static void openExternalUrl(MainActivity activity, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // 页面给出的链接只能打开可浏览的页面，不能指定组件
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector means only the action, data and categories
            // decide which app receives the link.
            intent.setComponent(null);
            intent.setSelector(null);
            // 没有应用可以处理时改用其他方式打开
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                if (url.contains(StringCipher.decrypt(decodeString("")))) {
                    String action = StringCipher.decrypt(decodeString(""));
                    intent = new Intent(action);
                    intent.setData(Uri.parse(url));
                }else {
                    String action = StringCipher.decrypt(decodeString(""));
                    intent = new Intent(action, Uri.parse(url));
                }
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("==", e.getMessage());
        }
    }

    // 优先用名称匹配的应用打开链接，否则弹出选择器
    public static void openUrlWithApp(MainActivity activity, String url) {
        PackageManager packageManager = activity.getPackageManager();
        Intent queryIntent = new Intent(StringCipher.decrypt(decodeString("")), null);
        queryIntent.addCategory(StringCipher.decrypt(decodeString("")));
        List<ResolveInfo> list = packageManager.queryIntentActivities(queryIntent, PackageManager.MATCH_DEFAULT_ONLY);
        String viewAction = StringCipher.decrypt(decodeString(""));
        if (list != null && list.size() > 0) {
            for (ResolveInfo info : list) {
                // Lowercasing with Locale.ROOT keeps the label comparison independent of the
                // device language.
                String label = packageManager.getApplicationLabel(info.activityInfo.applicationInfo).toString()
                        .toLowerCase(Locale.ROOT);
                if (label.contains(StringCipher.decrypt(decodeString("")))
                        || label.contains(StringCipher.decrypt(decodeString("")))
                        || label.contains(StringCipher.decrypt(decodeString("")))) {
                    Intent intent = new Intent();
                    intent.setAction(viewAction);
                    intent.setData(Uri.parse(url));
                    ActivityInfo activityInfo = info.activityInfo;
                    // Targets the matched activity explicitly, so no chooser appears.
                    intent.setClassName(activityInfo.packageName, activityInfo.name);
                    activity.startActivity(intent);
                    return;
                }
            }
        }
        Intent intent = new Intent();
        intent.setAction(viewAction);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.aj)));
        }
    }


    /**
     * Sends url to the active web view and moves focus to it; a null activeView makes this a
     * no-op, and exceptions from the view are printed rather than thrown.
     */
    public final void loadUrl(String url) {

        try {
            if(activeView == null) {
                return;
            }
            if(activeView instanceof X5Container) {
                x5WebView.loadUrl(url);
            }else {
                systemWebView.loadUrl(url);
            }
            activeView.requestFocus();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dims the back and forward buttons when the active web view has no history in that direction:
     * alpha 255 is fully opaque, 120 is about half.
     */
    public final void updateNavButtons() {
        // A null activeView fails the instanceof test and falls into the systemWebView branch.
        if(activeView instanceof X5Container) {
            if (x5WebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (x5WebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        }else {
            if (systemWebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (systemWebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        }
    }
    /**
     * Returns whether storage access is already granted at the moment of the call; when a dialog
     * has to be shown it returns false, and the dialog's ShareOptionListener codes (0 and 1, or 2)
     * take the follow-up action.
     */
    public final boolean requestStoragePermission() {

        storagePermissionGranted = false;
        int sdkVersion = Build.VERSION.SDK_INT;

        // API 30 and up use all-files access, which only the user can grant from system settings,
        // so no runtime request is made here.
        if (sdkVersion >= Build.VERSION_CODES.R) {
            // Android 11 及以上版本，使用 MANAGE_EXTERNAL_STORAGE
            if (Environment.isExternalStorageManager()) {
                storagePermissionGranted = true;
            } else {

                // 需要用户手动授权，弹出说明对话框
                if(permissionDialog != null) {
                    permissionDialog.dismissDialog();
                    permissionDialog = null;
                }

                DialogBuilder dialogBuilder = new DialogBuilder(this);
                DialogParams params = dialogBuilder.params;
                params.title = params.context.getText(R.string.b6);
                params.message = params.context.getText(R.string.as);
                ShareOptionListener negativeListener = new ShareOptionListener(this, 1);
                params.negativeButtonText = params.context.getText(R.string.ai);
                params.negativeButtonListener = negativeListener;
                dialogBuilder.setPositiveListener(new ShareOptionListener(this, 0));
                {
                    permissionDialog = dialogBuilder.create();
                    permissionDialog.show();
                }
            }
        } else if (sdkVersion < Build.VERSION_CODES.M) {
            // Android 6.0 以下版本无需动态申请
            storagePermissionGranted = true;
        } else {
            // Android 6.0 ~ 10（API 23~29），经典权限请求
            String permission = StringCipher.decrypt(decodeString(""));
            // API 23 to 29 use the classic runtime permission, checked with PermissionHelper.
            int result = PermissionHelper.checkPermission(this, permission);
            if (result == PackageManager.PERMISSION_GRANTED) {
                // 已有权限
                storagePermissionGranted = true;
            } else {
                // 没有权限，弹出说明对话框

                if(permissionDialog != null) {
                    permissionDialog.dismissDialog();
                    permissionDialog = null;
                }
                DialogBuilder dialogBuilder = new DialogBuilder(this);
                DialogParams params = dialogBuilder.params;
                params.title = params.context.getText(R.string.b6);
                params.message = params.context.getText(R.string.as);
                // This dialog has only a positive button; the API 30+ dialog also gets a negative
                // one.
                dialogBuilder.setPositiveListener(new ShareOptionListener(this, 2));
                {
                    permissionDialog = dialogBuilder.create();
                    permissionDialog.show();
                }

            }
        }

        return storagePermissionGranted;
        }


    /**
     * Answers the pending upload callback of the active web view kind with the chosen Uris, or
     * null when the user cancelled or no intent came back. A multi-select ClipData fills one entry
     * per item, but a non-null data string then replaces that array with a single Uri; picking
     * three files with no data string gives a three-element array. The callback is set to null
     * afterwards so it is never answered twice.
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if(activeView instanceof X5Container) {
            if (requestCode == FILE_CHOOSER_REQUEST_CODE && uploadCallback != null) {
                // Stays null when nothing is returned, which the web view treats as a cancel.
                Uri[] results = null;

                // 只有当用户选择了文件且结果不为空时才处理
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results[i] = clipData.getItemAt(i).getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }

                // 通知 WebView 结果（如果用户取消，results 会是 null）
                uploadCallback.onReceiveValue(results);
                uploadCallback = null;
            }
        }else {
            if (requestCode == FILE_CHOOSER_REQUEST_CODE && legacyUploadCallback != null) {

                Uri[] results = null;

                // 只有当用户选择了文件且结果不为空时才处理
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results[i] = clipData.getItemAt(i).getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }

                // 通知 WebView 结果（如果用户取消，results 会是 null）
                legacyUploadCallback.onReceiveValue(results);
                legacyUploadCallback = null;

            }
        }
    }

    /**
     * Shows url in the address box; if it contains any of four configured substrings, a fixed
     * configured page is loaded instead of leaving url as typed.
     */
    public final void setAddressText(String url) {
        addressEdit.setText(url);
        if (url.contains(StringCipher.decrypt(decodeString("")))
                || url.contains(StringCipher.decrypt(decodeString("")))
                || url.contains(StringCipher.decrypt(decodeString("")))
                || url.contains(StringCipher.decrypt(decodeString("")))) {
            String targetUrl = StringCipher.decrypt(decodeString(""));
            loadUrl(targetUrl);
        }
    }

    /**
     * Must run after setContentView, since findViewById would return null before the layout
     * exists; a drawable load failure is swallowed and the default look is kept.
     */
    public final void initProgressBar() {
        progressBar = findViewById(R.id.dn);
        progressBar.setMax(100);
        try {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cm));
        } catch (Exception e) {
        }
    }

    /**
     * 初始化友盟统计并申请所需权限
     */
    public final void initAnalytics() {
        String umeng_appid = AppConfig.umengAppKey;
        if(!umeng_appid.equals("")) {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        // 1. 检查安卓版本是否大于5.0
        if (AppConfig.dynamicPermissionsEnabled && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            // 一次性动态申请多项权限
            String[] dynamicPermissions = AppConfig.dynamicPermissions.split(",");
            boolean requestRequired = false;

            ArrayList<String> listPermissionNeedRequest = new ArrayList<>();
            // 遍历每个配置项，对需要动态申请权限的进行申请
            if (dynamicPermissions.length == 4) {
                // Boolean.parseBoolean is case-insensitive and treats anything other than "true"
                // as false.
                boolean firstEnabled = Boolean.parseBoolean(dynamicPermissions[0]);
                boolean secondEnabled = Boolean.parseBoolean(dynamicPermissions[1]);
                boolean thirdEnabled = Boolean.parseBoolean(dynamicPermissions[2]);
                boolean fourthEnabled = Boolean.parseBoolean(dynamicPermissions[3]);

                if (firstEnabled) {
                    String permission = StringCipher.decrypt(decodeString(""));
                    String extraPermission = StringCipher.decrypt(decodeString(""));
                    requestRequired = PermissionHelper.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                            || PermissionHelper.checkPermission(this, extraPermission) != PackageManager.PERMISSION_GRANTED;
                    // Enabled permissions are added even when already granted; the whole list is
                    // requested once, and only if at least one of them is missing.
                    listPermissionNeedRequest.add(permission);
                    listPermissionNeedRequest.add(extraPermission);
                }

                if (secondEnabled) {
                    String permission = StringCipher.decrypt(decodeString(""));
                    // The previous value is kept with ||, so one missing permission in an earlier
                    // group still forces the batch request.
                    requestRequired = requestRequired
                            || PermissionHelper.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
                    listPermissionNeedRequest.add(permission);
                }

                if (thirdEnabled) {
                    String permission = StringCipher.decrypt(decodeString(""));
                    requestRequired = requestRequired
                            || PermissionHelper.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
                    listPermissionNeedRequest.add(permission);
                }

                if (fourthEnabled) {
                    String permission = StringCipher.decrypt(decodeString(""));
                    String extraPermission = StringCipher.decrypt(decodeString(""));
                    requestRequired = requestRequired
                            || PermissionHelper.checkPermission(this, extraPermission) != PackageManager.PERMISSION_GRANTED
                            || PermissionHelper.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
                    listPermissionNeedRequest.add(extraPermission);
                    listPermissionNeedRequest.add(permission);
                }
            }

            // 批量申请权限
            if(requestRequired) {
                PermissionHelper.requestPermissions(this, listPermissionNeedRequest.toArray(new String[0]));
            }

        }
    }

    /**
     * 显示选择对话框
     */
    public final void showSelectionDialog() {

        AppConfig.refreshSettings(this);

        // 弹出选择对话框
        String[] items = {getString(R.string.ag), getString(R.string.at),
                getString(R.string.ae)};

        DialogBuilder dialogBuilder = new DialogBuilder(this);
        ShareOptionListener listener = new ShareOptionListener(this, 3);
        {
            DialogParams params = dialogBuilder.params;
            params.items = items;
            params.itemClickListener = listener;
            params.cancelListener = new ShareCancelListener(this);
        }

        (dialogBuilder.create()).show();
    }

    /**
     * Hides the custom tab bar and toolbar (each only if enabled in config), plus the progress
     * bar, when isFullscreen is true, and shows them again when it is false.
     */
    public final void applyFullscreen(boolean isFullscreen) {
        // isFullscreen == true 表示全屏，隐藏系统 UI
        boolean display_custom_tab = AppConfig.showCustomTab;

        // 0. 隐藏/显示自定义标签栏
        if(display_custom_tab){
            findViewById(R.id.e2).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        }

        // 2. 隐藏/显示主工具栏（toolbar）布局
        if(AppConfig.showToolbar) {
            findViewById(R.id.cu).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        }

        // 4. 隐藏/显示进度条（progressBar）
        findViewById(R.id.dn).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);

        // 3. 隐藏/显示状态栏
        int flags = 0;
        // flags starts at 0, so it ends up as either FLAG_FULLSCREEN or 0; setFlags with
        // FLAG_FULLSCREEN as the mask then sets or clears only that bit, leaving other window
        // flags untouched.
        if (isFullscreen) {
            flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        activity.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    // Handler实例
    public final ActivityHandler delayedHandler = new ActivityHandler(this);


    // 加载首页地址
    public final void loadHomePage() {
        String defaultUrl = AppConfig.homeUrl;

        currentUrl = defaultUrl;
        // A comma-separated home setting is one random choice among its entries: with "a,b,c",
        // nextInt(3) selects one of the three.
        if (currentUrl.contains(",")) {
            String[] multi_urls = currentUrl.split(",");
            Random random = new Random();
            int rand = random.nextInt(multi_urls.length);
            currentUrl = multi_urls[rand];
        }
        String str = StringCipher.decrypt(decodeString(""));

        // Adds a configured parameter with ? when the URL has no query yet, otherwise with &.
        currentUrl +=  (currentUrl.contains("?") ? "&" : "?") + str;
        ContentResolver cr = getContentResolver();
        String settingKey = StringCipher.decrypt(decodeString(""));
        String packageName = getPackageName();
        // Combines a secure setting, the package name and Build.SERIAL into one string before
        // hashing.
        String deviceId = Settings.Secure.getString(cr, settingKey) + packageName + Build.SERIAL;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(deviceId.getBytes());
            StringBuilder sb = new StringBuilder();
            // Each hash byte becomes two hex digits; 0x0a gives "a" from toHexString, so a leading
            // 0 is added to make "0a".
            for (int i = 0; i < hash.length; i++) {
                String hex = Integer.toHexString(0xff & hash[i]);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            // Keeps the first 10 of the 32 hex digits; if MD5 were unavailable, the unhashed
            // string would be appended instead.
            deviceId = sb.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        currentUrl += deviceId;
        loadingContainer.setVisibility(View.VISIBLE);
        String url = initialUrl == null ? currentUrl : initialUrl.toString();
        // initialUrl takes priority, but currentUrl is still computed and stored.
        loadUrl(url);

        // Hides rootView once the page load has started.
        rootView.setVisibility(View.GONE);
    }

    /**
     * Sends one extension call with two boolean options and one int option; does nothing when the
     * X5 view or its extension is absent.
     */
    public final void enableX5Extension() {
        if (x5WebView != null && x5WebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            {
                data.putBoolean(StringCipher.decrypt(decodeString("")), true);
                data.putBoolean(StringCipher.decrypt(decodeString("")), false);
                data.putInt(StringCipher.decrypt(decodeString("")), 2);
            }

            x5WebView.getX5WebViewExtension().invokeMiscMethod(StringCipher.decrypt(decodeString("")), data);
        }
    }

    /**
     * With the exit dialog enabled, the user confirms through ShareOptionListener codes 5
     * (positive) and 4 (negative). Otherwise a second back press within 2000 ms of the last one
     * (or of class load) finishes and kills the process; a slower press only shows a toast and
     * restarts the window.
     */
    public final void confirmExit() {
        // 是否显示退出确认框
        if (AppConfig.showExitDialog) {
            // 退出确认框
            MessageDialog messageDialog = new MessageDialog(this);
            String text = activity.getString(R.string.b6);
            {
                messageDialog.title = text;
            // content
                String content = getString(R.string.an);
                messageDialog.message = content;

                {
            // 确定按钮
                String btnText = activity.getString(R.string.ak);
                ShareOptionListener listener = new ShareOptionListener(this, 5);
                    messageDialog.positiveText = btnText;
                    messageDialog.positiveListener = listener;
                }
                {
                    // 取消按钮
                    String btnText = getString(R.string.az);
                    ShareOptionListener listener = new ShareOptionListener(this, 4);
                    messageDialog.negativeText = btnText;
                    messageDialog.negativeListener = listener;
                }
            }
            messageDialog.show();
        } else {
            // Example: a press 3000 ms after launchTime shows the toast and resets launchTime;
            // another press 1500 ms later falls into the exit branch.
            if (System.currentTimeMillis() - launchTime > 2000L) {
                Toast.makeText(getApplicationContext(), getString(R.string.b3), Toast.LENGTH_SHORT).show();
                launchTime = System.currentTimeMillis();
            } else {
                // finish alone would leave the process alive; System.exit(0) then ends it.
                finish();
                //退出当前应用 关闭进程
                System.exit(0);
            }

        }
    }

    @Override
    public final void onBackPressed() {

        if(activeView instanceof X5Container) {
            if (activeView != null && x5WebView.canGoBack()) {
                x5WebView.goBack();


            } else {
                confirmExit();
            }
        }else {
            if (activeView != null && systemWebView.canGoBack()) {
                systemWebView.goBack();


            } else {
                confirmExit();
            }
        }

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Lets content draw under the system bars, and on API 28+ asks WindowHelper to adjust
        // display cutout handling.
        if(AppConfig.fullscreen) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowHelper.applyCutoutMode(attributes);
            }
            getWindow().setAttributes(attributes);
        }


// 设置标题栏背景色
        String customTabBackColor = AppConfig.customTabBackColor;
        if(!"".equals(AppConfig.customTabBackColor)) {
            // Color.parseColor throws IllegalArgumentException on a malformed colour, which would
            // abort onCreate.
            TransferListener.setBarColor(this, Color.parseColor(customTabBackColor));
        }



// 设置横竖屏
        String ori = AppConfig.orientation;
        // 设置屏幕方向
        if (!"".equals(ori)) {
            String vertical = decodeString("");
            // A configured orientation equal to the decoded value selects portrait; any other
            // non-empty value selects landscape.
            setRequestedOrientation(vertical.equals(ori) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // 从后台唤起时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Reads a flag from the shared preference cache, falling back to a decoded default when
        // the key is missing.
        Hashtable cached = PrefsCache.values;
        String flagKey = StringCipher.decrypt(decodeString(""));
        String flagValue;
        if (cached.containsKey(flagKey)) {
            flagValue = (String) cached.get(flagKey);
        } else {
            flagValue = decodeString("");
        }
        boolean flagEnabled = flagValue.equals(decodeString(""));
        // Without a splash, the flag is forced on so analytics and permissions are always set up.
        if (!AppConfig.splashEnabled) {
            flagEnabled = true;
        }
        if(flagEnabled) {
            // 初始化友盟并申请权限
            initAnalytics();
        }


        setContentView(R.layout.aa);

        // 创建 PopupWindow
        View popupView = getLayoutInflater().inflate(R.layout.ae, null);
        // WRAP_CONTENT sizing plus outside-touchable lets a tap outside the popup dismiss it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);

        // 设置点击事件
        popupView.findViewById(R.id.e5).setOnClickListener(new BarClickListener(this, 3));
        popupView.findViewById(R.id.e6).setOnClickListener(new BarClickListener(this, 6));
        EventHub eventHub = EventHub.getInstance();
        boolean registered;
        // Checks membership under the hub's lock so a second onCreate in the same process does not
        // register the activity twice.
        synchronized (eventHub) {
            registered = eventHub.subscribers.containsKey(this);
        }
        if (!registered) {
            EventHub.getInstance().register(this);
        }


        // 获取 Intent 中的链接
        Intent intent = getIntent();
        if (intent != null) {
            Uri originalUrlUri = intent.getData();
            // Only http and https launch data is kept; URL throws MalformedURLException for other
            // forms, which is printed and ignored.
            if (originalUrlUri != null && isWebScheme(originalUrlUri)) {
                try {
                    String originalUrl = originalUrlUri.toString();
                    initialUrl = new URL(originalUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (Exception f) {

                }
            }
        }


        // 开启硬件加速
        try {
            // Build.VERSION.SDK is the API level as a string; a parse failure is ignored and
            // hardware acceleration is left as is.
            int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
            if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }

        rootView = findViewById(R.id.d9);
        loadingContainer = findViewById(R.id.d8);
        // 禁止截屏
        if(!AppConfig.allowScreenshot) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        backButton = findViewById(R.id.cv);
        forwardButton = findViewById(R.id.cy);
        refreshButton = findViewById(R.id.cx);
        homeButton = findViewById(R.id.cz);
        addressEdit = findViewById(R.id.dy);
        menuButton = findViewById(R.id.d0);
        logoView = findViewById(R.id.cs);

        // The visibility of the tab bar and toolbar starts from config here; applyFullscreen later
        // toggles them only if they are enabled.
        findViewById(R.id.e2).setVisibility(AppConfig.showCustomTab ? View.VISIBLE : View.GONE);
        findViewById(R.id.cu).setVisibility(AppConfig.showToolbar ? View.VISIBLE : View.GONE);

        // 导航按钮点击事件
        backButton.setOnClickListener(new BarClickListener(this, 4));
        forwardButton.setOnClickListener(new BarClickListener(this, 5));
        // 地址输入框事件
        addressEdit.setOnKeyListener(new EnterKeyListener(this));
        // 菜单按钮点击事件
        menuButton.setOnClickListener(new BarClickListener(this, 7));

        addressEdit.setOnFocusChangeListener(new FocusChangeListener(this, 1));
        addressEdit.addTextChangedListener(new AddressTextWatcher(this, 1));

        // 设置事件监听器
        homeButton.setOnClickListener(new BarClickListener(this, 8));
        refreshButton.setOnClickListener(new BarClickListener(this, 9));
        logoView.setOnClickListener(new BarClickListener(this, 10));

        // The handler runs on the main thread, so message 1 is processed after onCreate returns,
        // at least 10 ms from now.
        delayedHandler.sendEmptyMessageDelayed(1, 10L);

        if (AppConfig.showPopupDialog) {
            // 弹出提示框
            String message = AppConfig.popupMessage;
            String url_pop = AppConfig.popupUrl;
            // When not dismissible, the dialog cannot be closed by back or outside taps;
            // CancelListener also receives this setting.
            boolean negative_show = AppConfig.popupDismissible;
            String title = getString(R.string.b6);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.ai), new CancelListener(negative_show))
                    .setPositiveButton(getString(R.string.ak), new ConfirmListener(this, url_pop));
            Dialog dialog = builder.create();
            if (!negative_show) {
                dialog.setCancelable(false);
            }
            dialog.show();
        }

        if (AppConfig.updateCheckEnabled) {
            String apk_update_url = AppConfig.updateUrl;
            boolean force = AppConfig.forceUpdate;

            // On API 22+ the update check first asks for any missing permission, then runs
            // WebLoader on a background thread so the network call stays off the main thread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                // 如果没有所需权限，则申请
                String permission = StringCipher.decrypt(decodeString(""));
                if (PermissionHelper.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.requestPermissions(this, new String[]{
                            StringCipher.decrypt(decodeString("")),
                            permission});

                }
            }

            final WebLoader updateChecker = new WebLoader(this, apk_update_url, force);
            new Thread(updateChecker).start();
        }
// 白名单校验
        whitelistCheck:
        if (AppConfig.whitelistEnabled) {
            String whitelistUrl = AppConfig.whitelistUrl;
            String whitelistParams = AppConfig.whitelistParams;
            SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
            String expireKey = StringCipher.decrypt(decodeString(""));
            // 1. 检查是否已超过保存的过期时间
            if (!pref.getString(expireKey, "").equals("")) {
                String time1 = getPreferences(Context.MODE_PRIVATE).getString(expireKey, "");
                // The deprecated Date(String) constructor parses the stored text; a format it
                // cannot read throws IllegalArgumentException.
                Date date1 = new Date(time1);
                Date now = new Date();
                int compare = date1.compareTo(now);
                // compareTo is 0 or negative when the expiry is now or earlier, which counts as
                // expired.
                boolean before = compare <= 0;
                if(before) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        AlertDialog dialog = builder.create();

                        String content = StringCipher.decrypt(decodeString(""));
                        dialog.setMessage(content);

                        String title = StringCipher.decrypt(decodeString(""));
                        dialog.setTitle(title);
                        dialog.setCancelable(false);

                        // The only button is the negative one, so with setCancelable(false) this
                        // dialog can only be left through ConfirmClickListener.
                        ConfirmClickListener listener = new ConfirmClickListener(this, whitelistUrl, whitelistParams);
                        String buttonText = StringCipher.decrypt(decodeString(""));
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonText, listener);

                    dialog.show();
                    break whitelistCheck;
                }
                // 未过期则提示过期时间
                String info = StringCipher.decrypt(decodeString(""));
                StringBuilder sb = new StringBuilder(info);
                        String pattern = StringCipher.decrypt(decodeString(""));
                        DateFormat sdf = new SimpleDateFormat(pattern);
                        String t = getPreferences(Context.MODE_PRIVATE).getString(expireKey, "");
                        String format = sdf.format(new Date(t));
                        info = sb.append(format).toString();
                        info = info + StringCipher.decrypt(decodeString(""));
                    Toast.makeText(MainActivity.this, info,
                            Toast.LENGTH_LONG).show();
            }
            pref = getPreferences(Context.MODE_PRIVATE);
            String pseudo_name = pref.getString(StringCipher.decrypt(decodeString("")), "");
            // When the stored name equals the decoded value, the remote whitelist check runs only
            // if the stored device code differs from the current one; for any other stored name it
            // always runs.
            if (pseudo_name.equals(decodeString(""))) {
                pref = getPreferences(Context.MODE_PRIVATE);
                boolean is_menu_item = pref.getString(StringCipher.decrypt(decodeString("")), "").equals(AppConfig.getDeviceCode(this));
                if(!is_menu_item) {
                    AppConfig.checkWhitelist(this, whitelistUrl, whitelistParams);
                }
            }else{
                AppConfig.checkWhitelist(this, whitelistUrl, whitelistParams);
            }
        }

        // Shown only when the splash is enabled; loadHomePage hides it again.
        rootView.setVisibility(AppConfig.splashEnabled ? View.VISIBLE : View.GONE);

        EditText touchEdit = new EditText(this);
        // This EditText is never added to the layout, so its touch listener only exists for as
        // long as the object is referenced.
        touchEdit.setOnTouchListener(new TouchListener(1, this));
        // 找到界面中的widgets
        titleView = findViewById(R.id.dj);
        leftButton = findViewById(R.id.dh);
        rightButton = findViewById(R.id.dk);
        thirdButton = findViewById(R.id.di);

        headerLayer = findViewById(R.id.d7);

        // 禁止截屏
        if(!AppConfig.allowScreenshot) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Everything below wires up splash views, which only exist in use when the splash is
        // enabled.
        if (!AppConfig.splashEnabled) {
            return;
        }

        RelativeLayout topBar = findViewById(R.id.ds);
        ImageView bottomBackButton = findViewById(R.id.dd);
        webView = findViewById(R.id.eb);
        webContainerFrame = findViewById(R.id.dc);
        TextView retryButton = findViewById(R.id.e4);
        TextView exitButton = findViewById(R.id.e3);
        errorFrame = findViewById(R.id.db);
        titleText = findViewById(R.id.d3);

        // With the flag off and the web frame enabled, the embedded frame is shown and the title
        // text hidden.
        if (!flagEnabled && AppConfig.showWebFrame) {
            if (titleText != null) {
                titleText.setVisibility(View.GONE);
            }

            if (webContainerFrame != null) {
                webContainerFrame.setVisibility(View.VISIBLE);
            }
        } else {
            if (webContainerFrame != null) {
                webContainerFrame.setVisibility(View.GONE);
            }
            if (AppConfig.showWebFrame) {
                Hashtable values = PrefsCache.values;

                String optionKey = StringCipher.decrypt(decodeString(""));
                String optionValue;
                if (values.containsKey(optionKey)) {
                    optionValue = (String) values.get(optionKey);
                } else {
                    optionValue = decodeString("");
                }
                boolean open = optionValue.equals(decodeString(""));
                // An option value other than the expected one restarts this activity as a fresh
                // instance and closes this one.
                if (!open) {
                    // 启动新的MainActivity
                    Intent newIntent = new Intent(MainActivity.this, MainActivity.class);
                    startActivity(newIntent);
                    finish();
                }
            }
        }

        retryButton.setOnClickListener(new BarClickListener(this, 11));
        exitButton.setOnClickListener(new BarClickListener(this, 12));
        // The same listener class serves both views, with mode 0 and 1, and receives flagEnabled
        // to decide what to show.
        bottomBackButton.setOnClickListener(new VisibilityClickListener(this, flagEnabled, 0));
        titleText.setOnClickListener(new VisibilityClickListener(this, flagEnabled, 1));
        findViewById(R.id.df).setOnClickListener(new BarClickListener(this, 13));
        findViewById(R.id.dg).setOnClickListener(new BarClickListener(this, 14));
        findViewById(R.id.cw).setOnClickListener(new BarClickListener(this, 0));
        // Hidden first, then shown below only when the countdown path applies and showTitleText is
        // set.
        titleText.setVisibility(View.GONE);

        if((flagEnabled || !AppConfig.showWebFrame)) {

        titleText.setVisibility(AppConfig.showTitleText ? View.VISIBLE : View.GONE);
            // Starts a countdown of 3000 ms with 1000 ms ticks in mode 0.
            MenuChoiceHandler countdown = new MenuChoiceHandler(this, 3000L, 1000L, 0);
            countdown.start();

        }
    }

    @Override
    public final void onDestroy() {
        if (delayedHandler != null) {
            delayedHandler.removeCallbacksAndMessages(null);
        }
        if(activeView != null) {
            if(activeView instanceof X5Container) {
                x5WebView.destroy();
            }else {
                systemWebView.destroy();
            }
        }
        EventHub.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && AppBootstrap.debug) {
            AppBootstrap.debug = false;
            String ori = AppConfig.orientation;

            boolean is_default = "".equals(ori);

            if (!is_default) {
                String vertical = decodeString("");
                setRequestedOrientation(vertical.equals(ori) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            boolean isFullscreen = AppConfig.fullscreen;
            applyFullscreen(isFullscreen);
            // Goes back in the active view's history and consumes the key; without history the key
            // goes to the default handling.
            if(AppConfig.backNavigatesHistory) {
                if(activeView instanceof X5Container) {
                    if (activeView != null && x5WebView.canGoBack()) {
                        x5WebView.goBack();


                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                }else {
                    if (activeView != null && systemWebView.canGoBack()) {
                        systemWebView.goBack();


                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                }

                // Refreshes the button dimming on API 16+ after the history change.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN)
                    updateNavButtons();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Returns false when URL checks are disabled, the request fails, the check header is missing
     * or contains a configured value; otherwise returns true. The HTTP request blocks, so callers
     * must not be on the main thread, and the follow-up UrlCheckTask is moved to the main thread
     * when needed.
     */
    public final boolean handleUrlLoad(Activity activity, String url) {
        if (!AppConfig.urlCheckEnabled) {
            EncodedStrings.showToast(activity, activity.getString(R.string.ax));
            return false;
        }
        String scriptPrefix = StringCipher.decrypt(decodeString(""));
        // URLs with the configured script prefix never go to the network; only those with a second
        // prefix are wrapped into a command and posted to the active view, while all return true.
        if (url.startsWith(scriptPrefix)) {
            EncodedStrings.showToast(this, activity.getString(R.string.bb));
            if (url.startsWith(StringCipher.decrypt(decodeString("")))) {
                // 拼接脚本并交给当前页面执行
                String script = StringCipher.decrypt(decodeString(""))
                        + url
                        + StringCipher.decrypt(decodeString(""))
                        + url
                        + StringCipher.decrypt(decodeString(""));
                String command = StringCipher.decrypt(decodeString("")) + script;
                // Posting onto the view queues the command for the view's UI thread.
                activeView.post(new DispatchTask(this, 7, command));
            }
            return true;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // getHeaderFields sends the GET request and waits for the response headers.
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            List<String> checkHeader = headerFields.get(StringCipher.decrypt(decodeString("")));
            if (checkHeader == null) {
                connection.disconnect();
                return false;
            }
            String checkValue = checkHeader.toString();
            boolean contains = checkValue.contains(StringCipher.decrypt(decodeString("")));
            if (contains) {
                connection.disconnect();
                return false;
            }
            List<String> settingHeader = headerFields.get(StringCipher.decrypt(decodeString("")));
            if (settingHeader != null) {
                // A second response header, when present, is stored against the url through
                // EncodedStrings.putSetting.
                EncodedStrings.putSetting(url, settingHeader.toString());
            }
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        UrlCheckTask task = new UrlCheckTask(this, activity, url, 3);
        // Compares the stored id with the calling thread's id; when they match the task runs
        // inline, otherwise it is posted to the main handler.
        boolean isMainThread = (AppBootstrap.processId == android.os.Process.myTid());
        if (isMainThread) {
            task.run();
        } else {
            AppBootstrap.mainHandler.post(task);
        }

        return true;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        if(intent != null) {
            if(activeView != null) {
                if(intent.getData() != null && isWebScheme(intent.getData())) {
                    String url = intent.getData().toString();
                    loadUrl(url);
                    return;
                }
            }
        }

        return;
    }


    /**
     * Scheme comparison ignores case, so "HTTPS" passes; a URI without a scheme gives null and
     * fails both tests.
     */
    private static boolean isWebScheme(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public final void onPause() {

        super.onPause();

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            storagePermissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public final void onResume() {

        super.onResume();

    }

    /**
     * 取消待处理的文件选择器回调
     */
    public final void cancelPendingFileChooser() {
        if(activeView instanceof X5Container) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }

            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
        }else {
            if (legacyUploadCallback != null) {
                legacyUploadCallback.onReceiveValue(null);
                legacyUploadCallback = null;
            }
        }
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        String log = StringCipher.decrypt(decodeString(""));

        log+= requestCode;


            log += StringCipher.decrypt(decodeString(""))+resultCode;


            log += StringCipher.decrypt(decodeString(""))+data;

        Log.e("==", log);

        if (resultCode == RESULT_OK) {

            if(activeView instanceof X5Container) {
                // 处理相机返回
                if (requestCode == CAMERA_REQUEST_CODE) {
                    // On the X5 path the multi-file callback takes priority; fileCallback gets the
                    // camera Uri only when no uploadCallback is pending.
                    if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(new Uri[]{cameraUri});
                        uploadCallback = null;
                    } else if (fileCallback != null) {
                        fileCallback.onReceiveValue(cameraUri);
                        fileCallback = null;
                    }
                }
            }else {
                // 处理相机返回
                if (requestCode == CAMERA_REQUEST_CODE) {
                    if (legacyUploadCallback != null) {
                        legacyUploadCallback.onReceiveValue(new Uri[]{cameraUri});
                        legacyUploadCallback = null;
                    }
                }
            }
        }else if(resultCode == RESULT_CANCELED) {
            // Because this clears the callbacks, a cancelled file chooser returns early in the
            // block below.
            cancelPendingFileChooser();
        }

        // 文件选择返回
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if(activeView instanceof X5Container) {
                if (fileCallback == null && uploadCallback == null) {
                    return;
                }
                Uri result = null;
                // 只有当用户选择了文件且结果不为空时才处理
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }

                // A single-Uri fileCallback gets data.getData() directly; a pending uploadCallback
                // goes through handleFileChooserResult so multi-select ClipData is kept.
                if (uploadCallback == null) {
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(result);
                        fileCallback = null;
                    }
                } else {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            }else {
                if (legacyUploadCallback == null) {
                    return;
                }
                if (data != null && resultCode == Activity.RESULT_OK) {
                    Uri result = data.getData();

                }

                if (legacyUploadCallback != null) {
                    // The platform path always defers to handleFileChooserResult, which reads
                    // ClipData and clears legacyUploadCallback.
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
