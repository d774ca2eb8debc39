/*
 * Exercises NuvlekNoiseProcessor on a synthetic signal: the status map that configure returns, how
 * a reset to another rate or switching suppression off changes that status, that processing cuts
 * noise while keeping most of a tone, and that the static preview keeps its input's length.
 * noisyTone and rms are shared with the pipeline test.
 */
package com.valsaza.webrtc.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import org.junit.Test;

public class NuvlekNoiseProcessorTest {
    /** 10 ms of a 440 Hz tone, on for 200 ms and off for 200 ms, over white noise of amplitude 1500. */
    static float[] noisyTone(Random random, int frame) {
        float[] out = new float[480];
        for (int i = 0; i < 480; i++) {
            // n counts samples from the start of the stream, so the sine's phase runs on across
            // frames instead of restarting every 480 samples.
            int n = frame * 480 + i;
            // frame / 20 picks 20-frame blocks: even blocks carry the tone at amplitude 8000, odd
            // blocks only noise.
            double tone = (frame / 20) % 2 == 0 ? 8000 * Math.sin(2 * Math.PI * 440 * n / 48000.0) : 0;
            // nextFloat() * 2 - 1 lies in [-1, 1), so the noise stays within ±1500.
            out[i] = (float) (tone + (random.nextFloat() * 2 - 1) * 1500);
        }
        return out;
    }

    static double rms(float[] samples) {
        double sum = 0;
        for (float s : samples) sum += s * s;
        return Math.sqrt(sum / samples.length);
    }

    @Test
    public void configureReturnsStatusForCaptureFormat() {
        NuvlekNoiseProcessor processor = new NuvlekNoiseProcessor();
        processor.initialize(48000, 1);
        Map<String, Object> status = processor.configure("standard", false, -30, true);
        assertEquals("standard", status.get("requestedMode"));
        assertEquals("standard", status.get("effectiveMode"));
        assertEquals("rnnoise", status.get("engine"));
        assertEquals(10, status.get("algorithmicDelayMs"));
        assertEquals(true, status.get("available"));
        assertEquals("", status.get("reason"));
        // A reset to 44.1 kHz reports reason capture_format_unsupported along with the new rate.
        processor.reset(44100);
        assertEquals("capture_format_unsupported", processor.status().get("reason"));
        assertEquals(44100, processor.status().get("initializedRateHz"));
        // With the last argument false, the effective mode becomes off.
        processor.configure("standard", false, -30, false);
        assertEquals("off", processor.status().get("effectiveMode"));
        processor.dispose();
    }

    @Test
    public void processLowersNoiseOfNoisyTone() {
        NuvlekNoiseProcessor processor = new NuvlekNoiseProcessor();
        processor.initialize(48000, 1);
        processor.configure("standard", false, -30, true);
        Random random = new Random(7);
        // One direct native-order buffer is reused; clear() puts the position back to 0 so each
        // frame is written from the start.
        ByteBuffer buffer = ByteBuffer.allocateDirect(480 * 4).order(ByteOrder.nativeOrder());
        double noiseIn = 0, noiseOut = 0, toneIn = 0, toneOut = 0;
        for (int frame = 0; frame < 400; frame++) {
            float[] in = noisyTone(random, frame);
            buffer.clear();
            buffer.asFloatBuffer().put(in);
            processor.process(1, 480, buffer);
            float[] out = new float[480];
            buffer.asFloatBuffer().get(out);
            // Only frames 200 to 399 are measured, so the first two seconds of output can differ
            // freely.
            if (frame < 200) continue;
            // Per-frame RMS values are summed separately for tone blocks and noise-only blocks,
            // 100 frames each across frames 200 to 399.
            if ((frame / 20) % 2 == 0) { toneIn += rms(in); toneOut += rms(out); }
            else { noiseIn += rms(in); noiseOut += rms(out); }
        }
        // The noise between the tone bursts drops by more than half; the tone keeps most of its level.
        assertTrue(noiseOut < noiseIn / 2);
        assertTrue(toneOut > toneIn * 0.8);
        assertEquals(400L, processor.status().get("frameCount"));
        processor.dispose();
    }

    @Test
    public void previewReturnsAudioOfSameLength() {
        Random random = new Random(3);
        // The 100 frames fill 96000 bytes of 16-bit little-endian samples; the last 101 bytes stay
        // zero, an odd tail that preview still has to return.
        byte[] pcm = new byte[48000 * 2 + 101];
        ByteBuffer b = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        for (int f = 0; f < 100; f++) for (float s : noisyTone(random, f)) if (b.remaining() >= 2) b.putShort((short) s);
        byte[] out = NuvlekNoiseProcessor.preview(pcm, "strong", false, -30, true);
        assertEquals(pcm.length, out.length);
        assertFalse(Arrays.equals(pcm, out));
    }
}
