package camera;

import android.hardware.Camera;
import android.os.Handler;

/** Hands the next preview frame to a handler: message `frames`, arg1/arg2 the frame size, obj the data. */
public final class PreviewState implements Camera.PreviewCallback {
    public Handler callback;
    public int frames;

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (this.callback != null) {
            this.callback.obtainMessage(this.frames, size.width, size.height, data).sendToTarget();
            this.callback = null;
        }
    }
}
