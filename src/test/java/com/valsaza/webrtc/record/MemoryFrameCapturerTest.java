/*
 * Checks MemoryFrameCapturer, which watches a video track and answers a ResultCallback once. A
 * delivered frame yields PNG bytes whose size shows the frame's 90-degree rotation was applied;
 * with no frame for 10 s of looper time the answer is the error code capture_unavailable. In both
 * cases the track has no sinks left afterwards. JpegYuvImage does the NV21-to-JPEG step in Java so
 * that encoding runs under Robolectric.
 */
package com.valsaza.webrtc.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.YuvImage;
import android.os.Looper;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.JavaI420Buffer;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import wa.ResultCallback;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryFrameCapturerTest.JpegYuvImage.class)
public class MemoryFrameCapturerTest {
    /** Compresses NV21 to JPEG, which Robolectric leaves unimplemented. */
    @Implements(YuvImage.class)
    public static class JpegYuvImage {
        @Implementation
        protected static boolean nativeCompressToJpeg(byte[] nv21, int format, int width, int height, int[] offsets,
                int[] strides, int quality, OutputStream stream, byte[] storage) throws IOException {
            // Each pixel takes its luma from the Y plane and its chroma pair from the interleaved
            // plane at half resolution both ways.
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // x / 2 * 2 rounds x down to even, so pixels 0 and 1 share a pair: for x 5 and
                    // y 3 the pair starts at offsets[1] + strides[1] + 4.
                    int chroma = offsets[1] + y / 2 * strides[1] + x / 2 * 2;
                    int c = (nv21[offsets[0] + y * strides[0] + x] & 255) - 16;
                    // NV21 stores V before U, so e holds V and d holds U.
                    int e = (nv21[chroma] & 255) - 128, d = (nv21[chroma + 1] & 255) - 128;
                    // Fixed-point BT.601 with factors scaled by 256; adding 128 rounds before the
                    // shift, so Y 16 with neutral chroma gives (0 + 128) >> 8 = 0, black.
                    int r = clamp((298 * c + 409 * e + 128) >> 8);
                    int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                    int b = clamp((298 * c + 516 * d + 128) >> 8);
                    image.setRGB(x, y, r << 16 | g << 8 | b);
                }
            }
            // ImageIO.write returns false if it finds no JPEG writer, and that result is passed
            // back as the compression result.
            return ImageIO.write(image, "jpeg", stream);
        }

        private static int clamp(int value) {
            return Math.max(0, Math.min(255, value));
        }
    }

    /** The Dart side's result; the capturer wipes the bytes once it has answered. */
    static class Reply implements ResultCallback {
        byte[] png;
        String error;

        @Override
        public void success(Object result) {
            // Keeps a private copy so the bytes can still be decoded after the callback returns.
            png = ((byte[]) result).clone();
        }

        @Override
        public void error(String code, String message, Object details) {
            error = code;
        }

        @Override
        public void notImplemented() {
            error = "notImplemented";
        }
    }

    private final PeerConnectionFactory factory = new PeerConnectionFactory();
    private final VideoSource source = factory.createVideoSource(false);
    private final VideoTrack track = factory.createVideoTrack("camera", source);
    private final Reply reply = new Reply();

    @Test
    public void answersWithAPngOfTheRotatedFrame() throws Exception {
        new MemoryFrameCapturer(track, reply);
        // A 64x48 frame with rotation 90 and timestamp 1; the PNG read back is 48 wide and 64
        // high.
        VideoFrame frame = new VideoFrame(JavaI420Buffer.allocate(64, 48), 90, 1);
        source.getCapturerObserver().onFrameCaptured(frame);
        // The test drops its reference right after delivery, and the answer only arrives once the
        // main looper is idled.
        frame.release();
        shadowOf(Looper.getMainLooper()).idle();
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(reply.png));
        assertEquals(48, png.getWidth());
        assertEquals(64, png.getHeight());
        assertTrue(track.sinks.isEmpty());
    }

    @Test
    public void withoutAFrameIn10sAnswersCaptureUnavailable() {
        new MemoryFrameCapturer(track, reply);
        // Advancing looper time by 10 s fires the timeout without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("capture_unavailable", reply.error);
        assertTrue(track.sinks.isEmpty());
    }
}
