/*
 * Captures one frame from a WebRTC video track and reports it once through a ResultCallback,
 * either as PNG bytes or as a capture_unavailable error. Construction registers the capturer as a
 * sink and arms a ten-second timeout on the main looper. The done flag lets only the first of
 * onFrame or the timeout claim the result. The winning frame goes from I420 to NV21, to JPEG, to a
 * decoded bitmap rotated by the frame's rotation, and finally to PNG, and the intermediate buffers
 * and bitmaps are zeroed or released afterwards.
 */
package com.valsaza.webrtc.record;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;
import org.webrtc.YuvHelper;

import wa.ResultCallback;

public final class MemoryFrameCapturer implements VideoSink {
    /**
     * Set by whichever of onFrame or timedOut runs first; frames arriving later and a timeout
     * firing late both find it true and do nothing.
     */
    private final AtomicBoolean done = new AtomicBoolean();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ResultCallback result;
    private final Runnable timeout;
    private final VideoTrack track;

    public MemoryFrameCapturer(VideoTrack track, ResultCallback result) {
        this.timeout = this::timedOut;
        this.track = track;
        this.result = result;
        // 10000 ms is ten seconds; onFrame cancels this callback once a frame claims the result.
        this.main.postDelayed(this.timeout, 10000L);
        track.addSink(this);
    }

    private void timedOut() {
        if (this.done.compareAndSet(false, true)) {
            this.track.removeSink(this);
            // Reached only when no frame claimed the result within ten seconds.
            this.result.error("capture_unavailable", null, null);
        }
    }

    private void deliverError() {
        this.track.removeSink(this);
        this.result.error("capture_unavailable", null, null);
    }

    /**
     * Runs on the main looper through post. The array is zeroed right after success returns, so a
     * callback that needs the bytes later must copy them.
     */
    private void deliverBytes(byte[] dataBytes) {
        this.track.removeSink(this);
        this.result.success(dataBytes);
        Arrays.fill(dataBytes, (byte) 0);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!this.done.compareAndSet(false, true)) {
            return;
        }
        this.main.removeCallbacks(this.timeout);
        VideoFrame.I420Buffer i420Buffer = null;
        byte[] nv21Data = null;
        byte[] jpegData = null;
        Bitmap decodedBitmap = null;
        Bitmap rotatedBitmap = null;
        try {
            i420Buffer = frame.getBuffer().toI420();
            int width = i420Buffer.getWidth();
            int height = i420Buffer.getHeight();
            // The full Y plane plus two chroma planes at half size, rounded up for odd sizes:
            // 640x480 gives 307200 + 240*320*2 = 460800 bytes, and 641x481 gives 308321 +
            // 241*321*2 = 463043 bytes.
            int i420Size = (width * height) + (((height + 1) / 2) * ((width + 1) / 2) * 2);
            nv21Data = new byte[i420Size];
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(i420Size);
            // The V planes are passed in the U slots, so the interleaved chroma comes out V first.
            // That is the order NV21 reads.
            YuvHelper.I420ToNV12(i420Buffer.getDataY(), i420Buffer.getStrideY(), i420Buffer.getDataV(), i420Buffer.getStrideV(), i420Buffer.getDataU(), i420Buffer.getStrideU(), byteBuffer, width, height);
            ((Buffer) byteBuffer).position(0);
            // The direct buffer holds exactly i420Size bytes, so this fills nv21Data completely.
            byteBuffer.get(nv21Data);
            ((Buffer) byteBuffer).position(0);
            // Wipe the direct buffer once its contents have been copied out
            while (byteBuffer.hasRemaining()) {
                byteBuffer.put((byte) 0);
            }
            ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
            // Null strides make YuvImage treat the rows as tightly packed at the frame width,
            // which matches the NV21 layout copied above.
            new YuvImage(nv21Data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 100, jpegStream);
            jpegData = jpegStream.toByteArray();
            decodedBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
            Matrix matrix = new Matrix();
            matrix.postRotate(frame.getRotation());
            // The crop covers the whole decoded image and only the rotation and filtering apply;
            // at 90 or 270 degrees the output swaps width and height.
            rotatedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, width, height, matrix, true);
            ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, pngStream);
            final byte[] dataBytes = pngStream.toByteArray();
            // Posting moves removeSink and the callback onto the main looper, so neither runs on
            // the thread that delivered the frame.
            this.main.post(() -> deliverBytes(dataBytes));
        } catch (Exception e) {
            // Any failure along the conversion chain reports the same error code a timeout does.
            this.main.post(this::deliverError);
        } finally {
            if (i420Buffer != null) {
                i420Buffer.release();
            }
            if (nv21Data != null) {
                Arrays.fill(nv21Data, (byte) 0);
            }
            if (jpegData != null) {
                Arrays.fill(jpegData, (byte) 0);
            }
            if (rotatedBitmap != null) {
                // Only mutable bitmaps can be erased, because eraseColor throws on an immutable
                // one.
                if (rotatedBitmap.isMutable()) {
                    rotatedBitmap.eraseColor(0);
                }
                rotatedBitmap.recycle();
            }
            // createBitmap can return its source bitmap unchanged, so the decoded bitmap is
            // skipped when it is the same object as the rotated one, which avoids a second
            // recycle.
            if (decodedBitmap != null && decodedBitmap != rotatedBitmap) {
                if (decodedBitmap.isMutable()) {
                    decodedBitmap.eraseColor(0);
                }
                decodedBitmap.recycle();
            }
        }
    }
}
