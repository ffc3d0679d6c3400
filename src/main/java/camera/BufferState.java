package camera;

import android.hardware.Camera;
import android.os.Handler;

/** Tells a handler (message `index`) when focusing is done, so it can ask for focus again a little later. */
public final class BufferState implements Camera.AutoFocusCallback {
    public Handler buffer;
    public int index;

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        if (this.buffer != null) {
            this.buffer.sendMessageDelayed(this.buffer.obtainMessage(this.index, success), 1500L);
            this.buffer = null;
        }
    }
}
