package decode;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.client.core.ui.activity.CameraFlashActivity;
import app.webshell.R;

import camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Collection;

/**
 * The scan screen's handler on the main thread. It starts the decode thread and keeps frames
 * going to it until a code is found: R.id.d6 returns the text to the caller and closes the
 * screen, R.id.d5 asks for the next frame.
 */
public final class CameraHandler extends Handler {
    public final CameraFlashActivity activity;
    public final MenuChoiceHandler thread;
    // 1 decoding frames, 2 a code was found, 3 stopping (set by the screen's onPause)
    public int state;

    public CameraHandler(CameraFlashActivity activity, Collection<BarcodeFormat> formats, String charset) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.thread = new MenuChoiceHandler(this, formats, charset);
        this.thread.start();
        try {
            this.thread.latch.await();
        } catch (InterruptedException e) {
        }
        this.state = 1;
        CameraManager.instance.requestPreviewFrame(this.thread.handler, R.id.decode);
        CameraManager.instance.requestAutoFocus(this, R.id.auto_focus);
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            if (this.state == 1) {
                CameraManager.instance.requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.d6) {
            this.state = 2;
            Result result = (Result) message.obj;
            this.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", result.getText()));
            this.activity.finish();
        } else if (message.what == R.id.d5) {
            this.state = 1;
            CameraManager.instance.requestPreviewFrame(this.thread.handler, R.id.decode);
        }
    }
}
