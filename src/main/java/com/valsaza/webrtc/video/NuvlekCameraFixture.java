/*
 * Feeds a video track from a still image instead of a camera. The image is scaled into the middle
 * of a 640x480 checkerboard, converted once to an I420 buffer, and pushed to the source every 100
 * ms from one scheduled thread. pushFrame and stopFixture both lock the instance, so no frame is
 * sent after stopped is set, and the shared buffer and source are released once. dispose stops the
 * fixture before disposing the track.
 */
package com.valsaza.webrtc.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import l4.m_2;

import org.webrtc.JavaI420Buffer;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.YuvHelper;

public final class NuvlekCameraFixture extends LocalVideoTrack {
    /**
     * One buffer is reused for every frame. Each push takes an extra reference that
     * VideoFrame.release drops, so the fixture's own reference lasts until stopFixture.
     */
    private final JavaI420Buffer pixels;
    private final VideoSource source;
    private final ScheduledExecutorService frames = Executors.newSingleThreadScheduledExecutor();
    /**
     * Read and written under the instance lock; once it is true, pushFrame returns without
     * touching pixels, which may already have been released.
     */
    private volatile boolean stopped = false;

    private void pushFrame(VideoSource videoSource) {
        synchronized (this) {
            if (this.stopped) {
                return;
            }
            this.pixels.retain();
            VideoFrame videoFrame = new VideoFrame(this.pixels, 0, System.nanoTime());
            try {
                videoSource.getCapturerObserver().onFrameCaptured(videoFrame);
            } finally {
                // Releasing in finally balances the retain above even when the observer throws.
                videoFrame.release();
            }
        }
    }

    public NuvlekCameraFixture(PeerConnectionFactory peerConnectionFactory, String trackId, byte[] imageData) {
        // The source is created first so the private constructor can both build the track from it
        // and keep it for disposal; false marks the source as not a screencast.
        this(peerConnectionFactory.createVideoSource(false), peerConnectionFactory, trackId, imageData);
    }

    private NuvlekCameraFixture(VideoSource videoSource, PeerConnectionFactory peerConnectionFactory, String trackId, byte[] imageData) {
        super(peerConnectionFactory.createVideoTrack(trackId, videoSource));
        this.source = videoSource;
        Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        if (image == null) {
            // The track and source made above are disposed, since no fixture is returned to do it.
            super.dispose();
            videoSource.dispose();
            m_2.k("Invalid fixture");
            // If the preceding call returns, throw null raises a NullPointerException, so
            // construction never completes with an undecodable image.
            throw null;
        }
        Bitmap canvasBitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint paint = new Paint();
        // Checkerboard background in 16px tiles
        for (int y = 0; y < 480; y += 16) {
            for (int x = 0; x < 640; x += 16) {
                // Tile parity alternates along both axes: column 1, row 0 gets the second color,
                // and column 1, row 1 gets the first.
                paint.setColor(((x / 16) + (y / 16)) % 2 == 0 ? -15724528 : -1118482);
                canvas.drawRect(x, y, x + 16, y + 16, paint);
            }
        }
        paint.setFilterBitmap(true);
        // The destination spans x 80 to 560 over the full height, so the image is stretched into
        // the central 480x480 square whatever its aspect ratio.
        canvas.drawBitmap(image, null, new Rect(640 / 8, 0, (640 * 7) / 8, 480), paint);
        image.recycle();
        // 640 * 480 = 307200 pixels.
        int[] argb = new int[307200];
        canvasBitmap.getPixels(argb, 0, 640, 0, 0, 640, 480);
        canvasBitmap.recycle();
        // Repack ARGB ints as R, G, B, A bytes
        ByteBuffer rgbaBuffer = ByteBuffer.allocateDirect(1228800);
        // Four bytes per pixel, 307200 * 4 = 1228800; the source alpha is dropped and the byte -1,
        // which is 0xFF, is written in its place.
        for (int index = 0; index < argb.length; index++) {
            int pixel = argb[index];
            rgbaBuffer.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) -1);
        }
        ((Buffer) rgbaBuffer).rewind();
        this.pixels = JavaI420Buffer.allocate(640, 480);
        // The row stride of 2560 is 640 pixels times 4 bytes. libyuv's ABGR names a word order
        // whose bytes sit in memory as R, G, B, A, which matches the packing above.
        YuvHelper.ABGRToI420(rgbaBuffer, 2560, this.pixels.getDataY(), this.pixels.getStrideY(), this.pixels.getDataU(), this.pixels.getStrideU(), this.pixels.getDataV(), this.pixels.getStrideV(), 640, 480);
        videoSource.setVideoProcessor(this);
        // The first push runs immediately, and each later one starts 100 ms after the previous
        // push finishes, so at most about ten frames a second are sent.
        this.frames.scheduleWithFixedDelay(() -> pushFrame(videoSource), 0L, 100L, TimeUnit.MILLISECONDS);
    }

    @Override
    public void dispose() {
        // The scheduler and source are stopped before the track itself is disposed.
        stopFixture();
        super.dispose();
    }

    public synchronized void stopFixture() {
        // Repeated calls, such as the one from dispose after an explicit stopFixture, return here,
        // so the buffer and source are released only once.
        if (this.stopped) {
            return;
        }
        this.stopped = true;
        // Holding the lock means no push is part-way through a frame, so the buffer can be
        // released below without a frame still using it.
        this.frames.shutdownNow();
        stopCameraEffects();
        this.pixels.release();
        this.source.dispose();
    }
}
