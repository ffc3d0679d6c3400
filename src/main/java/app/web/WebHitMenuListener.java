package app.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;

import app.webshell.R;

import com.tencent.smtt.sdk.WebView;

import browser.web.ui.MainActivity;
import app.client.core.widget.AppWebView;
import config.AppConfig;

public final class WebHitMenuListener implements View.OnLongClickListener {
    public final Activity activity;
    public final WebView webView;

    public static String getSeed() {
        return "xfvn58lrfoe0jekm3rqablc4k69bcr84dram3071t";
    }

    // Base64 payload whose text sits between delimiter markers; falls back to the input on failure.
    public static String decodeText(String encoded) {
        String text = null;

        try {

            String decoded = new String(Base64.decode(encoded, 0));
            decoded = decoded.split("ǖúą")[1];
            text = decoded;
        } catch (Exception e) {
            getSeed();
            return encoded;
        }

        text = text.replace("\\'", "'");
        text = text.replace("\\n", "\n");
        text = text.replace("\\r", "");
        return text;
    }

    // Intentionally does nothing.
    public static void logMessage(String first, String second) {
    }

    public WebHitMenuListener(MainActivity mainActivity, AppWebView holder) {
        this.activity = mainActivity;
        this.webView = holder;
        getSeed();
    }

    @Override
    public final boolean onLongClick(View view) {
        Activity activity = this.activity;
        if (!((MainActivity)activity).requestStoragePermission()) {
            return false;
        }

        WebView.HitTestResult hitTestResult = this.webView.getHitTestResult();
        if (hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE
                && hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }
        if (AppConfig.menuEnabled) {
            AppConfig.prepare(activity);

            String[] items = new String[]{activity.getString(R.string.b4), activity.getString(R.string.b8), activity.getString(R.string.b7), activity.getString(R.string.ai)};
            AlertDialog dialog = (new AlertDialog.Builder(activity)).setSingleChoiceItems(items, 0, new MenuChoiceListener(this, hitTestResult)).create();

            dialog.setCancelable(true);
            dialog.setTitle(activity.getString(R.string.b6));

            dialog.show();
        }

        return true;
    }
}
