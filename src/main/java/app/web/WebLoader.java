/*
 * Checks on a worker thread whether a newer build is published and, if so, shows a download dialog
 * on the UI thread. run() fetches and parses the JSON, compares its versionCode with the installed
 * one, and passes only the URL and message to showUpdate through runOnUiThread, since dialogs must
 * be built on the UI thread. force decides both whether the dialog can be cancelled and whether
 * pressing Download closes it.
 */
package app.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.webshell.R;
import browser.web.ui.MainActivity;

/**
 * The update check, run on a background thread. The update URL answers with JSON
 * {"versionCode": n, "url": "...", "message": "..."}; when versionCode is above the app's, a dialog
 * offers the download URL (it cannot be cancelled when the update is forced).
 */
public final class WebLoader implements Runnable {
    public final MainActivity activity;
    public final String updateUrl;
    public final boolean force;

    public WebLoader(MainActivity activity, String updateUrl, boolean force) {
        this.activity = activity;
        this.updateUrl = updateUrl;
        this.force = force;
    }

    @Override
    public final void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(updateUrl).openConnection();
            // Ten-second limits on connecting and on each read keep a stalled server from holding
            // the thread; a timeout throws and is caught and logged below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            JSONObject info = new JSONObject(body.toString("UTF-8"));
            int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // A missing versionCode or url throws JSONException and is only logged; a missing
            // message becomes an empty string. With installed version 5, a reply of 6 shows the
            // dialog, while 5 or lower does nothing.
            if (info.getInt("versionCode") > current) {
                final String url = info.getString("url");
                final String message = info.optString("message");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUpdate(url, message);
                    }
                });
            }
        } catch (Exception e) {
            Log.e("==", "update check failed", e);
        }
    }

    private void showUpdate(final String url, String message) {
        // The activity may have started finishing while the request ran; in that case no dialog is
        // shown.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(message)
                .setCancelable(!force)
                .setPositiveButton(R.string.download, null);
        // Only an optional update gets a negative button; its null listener just closes the
        // dialog.
        if (!force) {
            builder.setNegativeButton(R.string.ai, null);
        }
        // The button's own listener opens the URL without closing the dialog, so a forced update stays up.
        final AlertDialog dialog = builder.show();
        // getButton returns null until the dialog is shown, so the listener can be replaced only
        // after show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                if (!force) {
                    dialog.dismiss();
                }
            }
        });
    }
}
