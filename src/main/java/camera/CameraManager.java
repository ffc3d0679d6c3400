package camera;

import android.app.Application;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/** The one camera of the scan screen: opens it, shows its preview and asks it for frames and focus. */
public final class CameraManager {
    public static CameraManager instance;
    public static Camera camera;
    public final Application application;
    public final PreviewState previewState = new PreviewState();
    public final BufferState bufferState = new BufferState();
    public boolean running;
    // Stays false, so stopping the preview also clears a frame callback still waiting on the camera.
    public boolean callbackRegistered;

    public CameraManager(Application application) {
        this.application = application;
    }

    public final void start(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
        }
        camera.setPreviewDisplay(holder);
        if (!this.running) {
            // The screen is portrait; the camera's frames are landscape.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            this.running = true;
        }
    }

    public final void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && this.running) {
            this.previewState.callback = handler;
            this.previewState.frames = what;
            camera.setOneShotPreviewCallback(this.previewState);
        }
    }

    public final void requestAutoFocus(Handler handler, int what) {
        if (camera != null && this.running) {
            this.bufferState.buffer = handler;
            this.bufferState.index = what;
            camera.autoFocus(this.bufferState);
        }
    }
}
