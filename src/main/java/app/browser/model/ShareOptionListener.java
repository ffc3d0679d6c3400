package app.browser.model;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

import app.client.core.StringCipher;

import browser.web.ui.MainActivity;
import permissions.PermissionHelper;

/**
 * Buttons and items of MainActivity's dialogs. Kind 0: opens the all-files-access settings of this
 * app; 1: closes; 2: asks for the storage permission; 3: the file-chooser items (0 take a photo,
 * 1 choose a file, 2 cancel); 4: closes the exit dialog (stay); 5: exits.
 */
public final class ShareOptionListener implements DialogInterface.OnClickListener {
    private static final int FILE_CHOOSER_REQUEST_CODE = 10000;
    private static final int CAMERA_REQUEST_CODE = 11;

    public final MainActivity activity;
    public final int kind;

    public ShareOptionListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
                return;
            case 2:
                // The permission that MainActivity.requestStoragePermission checks.
                PermissionHelper.requestPermissions(activity, new String[]{StringCipher.decrypt(MainActivity.decodeString(""))});
                return;
            case 3:
                if (which == 0) {
                    // The photo goes to a new file that the camera app writes through the FileProvider.
                    File photo = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                    activity.cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", photo);
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
                    camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.startActivityForResult(camera, CAMERA_REQUEST_CODE);
                } else if (which == 1) {
                    Intent content = new Intent(Intent.ACTION_GET_CONTENT);
                    content.addCategory(Intent.CATEGORY_OPENABLE);
                    content.setType("*/*");
                    activity.startActivityForResult(content, FILE_CHOOSER_REQUEST_CODE);
                } else {
                    activity.cancelPendingFileChooser();
                }
                return;
            case 5:
                activity.finish();
                return;
            default:
                // 1 and 4: the button only closes the dialog.
                dialog.dismiss();
        }
    }
}
