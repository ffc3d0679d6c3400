package app.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import app.webshell.R;

import browser.web.ui.MainActivity;
import app.webview.SystemWebView;
import config.AppConfig;

public final class PageHitMenuListener implements View.OnLongClickListener {
    public final Activity activity;
    public final WebView webView;

    public static String getSeedAlt() {
        return "y4m515iolpu7uitha1r";
    }

    // Base64 payload whose text sits between delimiter markers; falls back to the input on failure.
    public static String decodeBase64Text(String encoded) {
        String text = null;

        try {

            String decoded = new String(Base64.decode(encoded, 0));
            decoded = decoded.split("ūcć")[1];
            text = decoded;
        } catch (Exception e) {
            getSeedAlt();
            return encoded;
        }

        text = text.replace("\\'", "'");
        text = text.replace("\\n", "\n");
        text = text.replace("\\r", "");
        return text;
    }

    // Intentionally does nothing.
    public static void logNote(String first, String second) {
    }

    public PageHitMenuListener(MainActivity mainActivity, SystemWebView systemWebView) {
        this.activity = mainActivity;
        this.webView = systemWebView;
        getSeedAlt();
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
            AlertDialog dialog = (new AlertDialog.Builder(activity)).setSingleChoiceItems(items, 0, new MenuChoiceHandler(this, hitTestResult)).create();

            dialog.setCancelable(true);
            dialog.setTitle(activity.getString(R.string.b6));

            dialog.show();
        }

        return true;
    }
}
