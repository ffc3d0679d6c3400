package listeners;

import android.content.Intent;
import android.view.View;

import app.client.core.ui.activity.CameraFlashActivity;

/** Clicks on the scan screen: kind 0 gallery, 1 flash, 2 hint text (closes the screen). */
public final class ClickListener implements View.OnClickListener {
    public final CameraFlashActivity activity;
    public final int kind;

    public ClickListener(CameraFlashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The picked picture comes back in onActivityResult as request 100.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                this.activity.startActivityForResult(intent, 100);
                return;
            }
            case 1: {
                this.activity.flashOn = !this.activity.flashOn;
                this.activity.toggleFlash();
                return;
            }
            default: {
                this.activity.finish();
                return;
            }
        }
    }
}
