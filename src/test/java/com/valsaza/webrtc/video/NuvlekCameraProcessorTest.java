/*
 * Runs NuvlekCameraProcessor inside a LocalVideoTrack that is the video source's processor, and
 * reads back the Y plane of each frame reaching the track's sink. Test frames are drawn in RGBA
 * and converted to I420, so results are checked through the luma constants. The tests cover config
 * validation, downscaling for blur, showing only the background until segmentation yields a mask
 * and then compositing, cropping around a face with autoFrame, and the black frame given when
 * processing fails. Mask and face results depend on the main looper being idled, which
 * awaitInference does while it polls.
 */
package com.valsaza.webrtc.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.webrtc.JavaI420Buffer;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.YuvHelper;

@RunWith(RobolectricTestRunner.class)
public class NuvlekCameraProcessorTest {
    static final int GREY = 0xFF808080, RED = 0xFFFF0000, BLUE = 0xFF0000FF, SKIN = 0xFFDCAA8C;
    // BT.601 luma of those colours
    static final int GREY_Y = 126, RED_Y = 82, BLUE_Y = 41, SKIN_Y = 172;

    private final PeerConnectionFactory factory = new PeerConnectionFactory();
    private final VideoSource source = factory.createVideoSource(false);
    private final LocalVideoTrack local = new LocalVideoTrack(factory.createVideoTrack("camera", source));
    /**
     * The sink overwrites these on every delivered frame, so each check reads the latest output.
     */
    private int width, height;
    private byte[] lumas;

    @Before
    public void connect() {
        // With the local track as the source's video processor, pushed frames pass through its
        // added processors before the sink sees them.
        source.setVideoProcessor(local);
        local.track.addSink(frame -> {
            VideoFrame.I420Buffer buffer = frame.getBuffer().toI420();
            width = buffer.getWidth();
            height = buffer.getHeight();
            ByteBuffer plane = buffer.getDataY();
            // luma() indexes this copy width bytes per row, so it only reads correctly when the
            // plane has no row padding.
            lumas = new byte[plane.remaining()];
            plane.get(lumas);
            buffer.release();
        });
    }

    static byte[] png(int width, int height, int colour) {
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static VideoFrame frame(int width, int height, IntBinaryOperator colourAt) {
        ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = colourAt.applyAsInt(x, y);
                // Bytes go out as R, G, B, A per pixel, the order libyuv calls ABGR; -1 is alpha
                // 255.
                rgba.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p).put((byte) -1);
            }
        }
        JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
        YuvHelper.ABGRToI420(rgba, width * 4, buffer.getDataY(), buffer.getStrideY(), buffer.getDataU(), buffer.getStrideU(),
                buffer.getDataV(), buffer.getStrideV(), width, height);
        return new VideoFrame(buffer, 0, 1);
    }

    /** A grey frame with a red person in the middle half. */
    private static VideoFrame person(int width, int height) {
        // Red where |x - w/2| < w/4 and |y - h/2| < h/4: for 64x48 that is x 17 to 47 and y 13 to
        // 35.
        return frame(width, height, (x, y) -> Math.abs(x - width / 2) < width / 4 && Math.abs(y - height / 2) < height / 4 ? RED : GREY);
    }

    private NuvlekCameraProcessor attach(Map<String, Object> config) {
        NuvlekCameraProcessor processor = new NuvlekCameraProcessor(config);
        local.addProcessor(processor);
        return processor;
    }

    private void push(VideoFrame frame) {
        source.getCapturerObserver().onFrameCaptured(frame);
        frame.release();
    }

    private int luma(int x, int y) {
        // & 255 reads the signed byte as 0 to 255.
        return lumas[y * width + x] & 255;
    }

    /** The detectors work on the main looper while the inference thread waits for them. */
    private static void awaitInference(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void rejectsInvalidConfigs() {
        byte[] image = png(8, 8, BLUE);
        // Each config must fail with exactly its message: two durations for one frame is an
        // invalid animation, and a 641x2 image fails the dimension check.
        Map<Map<String, Object>, String> cases = Map.of(
                Map.of("effect", "sparkle"), "Unknown camera effect",
                Map.of("effect", "background"), "Missing background",
                Map.of("backgroundFrames", List.of(image), "durationsMs", List.of(100, 200)), "Invalid animation",
                Map.of("backgroundFrames", List.of(png(641, 2, BLUE)), "durationsMs", List.of(100)), "Background dimensions invalid");
        cases.forEach((config, message) -> assertEquals(message,
                assertThrows(IllegalArgumentException.class, () -> new NuvlekCameraProcessor(config)).getMessage()));
    }

    @Test
    public void blursAt640() {
        // 1280x720 comes out 640x360, the width capped at 640 with the aspect ratio kept.
        attach(Map.of("effect", "blur"));
        push(person(1280, 720));
        assertEquals(640, width);
        assertEquals(360, height);
    }

    @Test
    public void showsOnlyTheBackgroundUntilAMaskArrivesThenComposites() throws Exception {
        NuvlekCameraProcessor processor = attach(Map.of("effect", "background", "backgroundFrames", List.of(png(8, 8, BLUE)), "durationsMs", List.of(100)));
        push(person(64, 48));
        // Before any mask exists, the centre inside the person and the corner both show the blue
        // background, and the frame is counted as protected.
        assertEquals(BLUE_Y, luma(32, 24));
        assertEquals(BLUE_Y, luma(0, 0));
        assertEquals(1L, processor.diagnostics().get("protectedFrames"));

        // Once inference has produced a mask, the next frame keeps the person's red luma, within
        // 1, at the centre while the corner stays background.
        awaitInference(() -> (int) processor.diagnostics().get("maskWidth") > 0);
        push(person(64, 48));
        assertEquals(RED_Y, luma(32, 24), 1);
        assertEquals(BLUE_Y, luma(0, 0));
        assertEquals(1L, processor.diagnostics().get("validMaskFrames"));
    }

    @Test
    public void autoFrameCropsASquareAroundTheFace() throws Exception {
        NuvlekCameraProcessor processor = attach(Map.of("autoFrame", true));
        // A skin-coloured 80x100 box at x 480 to 559 and y 150 to 249 on grey.
        VideoFrame face = frame(640, 480, (x, y) -> x >= 480 && x < 560 && y >= 150 && y < 250 ? SKIN : GREY);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The extra retain keeps the buffer alive, since push releases it and the same frame is
        // pushed twice.
        face.getBuffer().retain();
        push(face);
        // The first frame passes uncropped at 640 wide while face detection is still running.
        assertEquals(640, width);
        awaitInference(() -> (boolean) processor.diagnostics().get("face"));

        push(face);
        // The crop is a square as tall as the frame, 480x480.
        assertEquals(480, width);
        assertEquals(480, height);
        // The crop starts at x 160 (as far right as it goes), so the face sits at x 320..400.
        assertEquals(SKIN_Y, luma(360, 200));
        // Output x 300 maps to source x 460, left of the face, so it is grey.
        assertEquals(GREY_Y, luma(300, 200));
    }

    @Test
    public void failureWithAnEffectGivesABlackFrame() {
        attach(Map.of("effect", "blur"));
        // A zero-sized buffer makes processing fail; with an effect set the output is a 2x2 frame
        // of luma 16, the black level of limited-range video.
        push(new VideoFrame(JavaI420Buffer.allocate(0, 0), 0, 1));
        assertEquals(2, width);
        assertEquals(2, height);
        assertEquals(16, luma(1, 1));
    }
}
