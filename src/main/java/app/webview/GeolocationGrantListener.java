/*
 * Positive button of a location-permission prompt: pressing it answers the X5 permission callback
 * for the stored origin, allowing access.
 */
package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

/** Grants the page's origin the location, for this time (not remembered). */
public final class GeolocationGrantListener implements DialogInterface.OnClickListener {
    public final BrowserChromeClient client;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeolocationGrantListener(BrowserChromeClient client, GeolocationPermissionsCallback callback, String origin) {
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // allow is true and retain is false, so the grant applies now and is not stored for later
        // requests.
        callback.invoke(origin, true, false);
    }
}
