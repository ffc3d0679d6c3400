/*
 * Decodes camera preview frames with zxing on a thread that runs its own Looper. The creator
 * starts the thread and must wait on latch, because handler stays null until run has prepared the
 * looper. After that, frames sent to handler are decoded one at a time in arrival order, and each
 * decode call sends exactly one reply, found or not found, to owner.
 */
package decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.webshell.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The decode thread: its own looper decodes preview frames (R.id.decode) with zxing and answers
 * the camera handler with R.id.d6 (a Result) or R.id.d5; R.id.dp ends it.
 */
public final class MenuChoiceHandler extends Thread implements Handler.Callback {
    public final CameraHandler owner;
    public final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Counted down once handler exists; a caller must await it before reading handler.
     */
    public final CountDownLatch latch = new CountDownLatch(1);
    public Handler handler;

    public MenuChoiceHandler(CameraHandler owner, Collection<BarcodeFormat> formats, String charset) {
        this.owner = owner;
        // A null formats or charset leaves that hint out of the map rather than storing null.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (formats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        if (charset != null) {
            hints.put(DecodeHintType.CHARACTER_SET, charset);
        }
        this.reader.setHints(hints);
    }

    @Override
    public final void run() {
        Looper.prepare();
        // Bound to this thread's looper, so handleMessage and every decode run here, off the main
        // thread.
        this.handler = new Handler(Looper.myLooper(), this);
        this.latch.countDown();
        Looper.loop();
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
            return true;
        }
        if (message.what == R.id.dp) {
            Looper.myLooper().quit();
            return true;
        }
        return false;
    }

    public final void decode(byte[] data, int width, int height) {
        Result result = null;
        // The crop is the whole frame (left 0, top 0, full width and height), not mirrored; data
        // must be planar YUV whose first width*height bytes are luminance.
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            result = this.reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // reset runs after every attempt, success or not, so reader state from this frame does
            // not carry into the next.
            this.reader.reset();
        }
        if (result != null) {
            Message.obtain(this.owner, R.id.d6, result).sendToTarget();
        } else {
            Message.obtain(this.owner, R.id.d5).sendToTarget();
        }
    }
}
