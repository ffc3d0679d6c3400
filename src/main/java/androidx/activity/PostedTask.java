package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import app.actions.DispatchTask;
import app.browser.model.DownloadStarter;
import app.client.core.ui.activity.CameraFlashActivity;
import app.webshell.R;

import browser.web.ui.MainActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import decode.CameraHandler;

import java.util.EnumMap;
import java.util.Map;

import ui.ActivityHolder;

/**
 * The app's own runnable (not the androidx library's). Kinds 10 and 11 open the URL of a
 * DispatchTask (kind 8 resp. 9) that the app did not handle itself; kind 12 decodes the picture
 * picked on the scan screen.
 */
public final class PostedTask implements Runnable {
    public final int kind;
    public final Object target;

    public PostedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 10: {
                DispatchTask task = (DispatchTask) this.target;
                ActivityHolder holder = (ActivityHolder) task.target;
                MainActivity.openUrlWithApp((MainActivity) holder.owner, (String) task.payload);
                return;
            }
            case 11: {
                DispatchTask task = (DispatchTask) this.target;
                DownloadStarter starter = (DownloadStarter) task.target;
                MainActivity.openUrlWithApp(starter.holder, (String) task.payload);
                return;
            }
            case 12: {
                final CameraFlashActivity activity = (CameraFlashActivity) this.target;
                final Result result = decodePicture(activity.selectedPath);
                activity.progressDialog.dismiss();
                CameraHandler handler = activity.cameraHandler;
                if (handler != null) {
                    if (result != null) {
                        Message.obtain(handler, R.id.d6, result).sendToTarget();
                    } else {
                        Message.obtain(handler, R.id.d5).sendToTarget();
                    }
                } else if (result != null) {
                    // There is no handler while the screen is paused under the picker: the found code
                    // goes to the caller as the handler's success sends it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", result.getText()));
                            activity.finish();
                        }
                    });
                }
                return;
            }
            default:
                return;
        }
    }

    /** The code in the picture at path, or null when there is none (or no picture). */
    public static Result decodePicture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Large photos are read smaller, about 1000 pixels on their long side.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1000);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
