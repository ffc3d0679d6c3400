/*
 * Each draw works only from the view's current size, so the frame follows any resize; the only
 * state reused between draws is the Paint.
 */
package app.client.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Drawn over the camera preview: a dimmed screen with a clear square frame to put the code in. */
public final class PreviewView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The square's side is five eighths of the shorter edge, centred. For example, a 1080 by
        // 1920 view gives side 675, left 202 and top 622.
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(0x60000000);
        // Four strips, above, left, right and below, cover everything but the square, so its
        // inside stays clear.
        canvas.drawRect(0, 0, width, top, this.paint);
        canvas.drawRect(0, top, left, top + side, this.paint);
        canvas.drawRect(left + side, top, width, top + side, this.paint);
        canvas.drawRect(0, top + side, width, height, this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(4f);
        this.paint.setColor(0xFF00C853);
        canvas.drawRect(left, top, left + side, top + side, this.paint);
    }
}
