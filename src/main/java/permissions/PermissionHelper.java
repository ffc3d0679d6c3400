/*
 * Checks and requests runtime permissions for the app's own process.
 */
package permissions;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/** Runtime permission check and request; requests use code 1 (MainActivity.onRequestPermissionsResult). */
public final class PermissionHelper {
    // PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        // Below API 23 permissions are granted at install, so nothing is requested and no result
        // callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, 1);
        }
    }
}
