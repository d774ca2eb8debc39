/*
 * Checks the capture pipeline's stage order, noise suppression first, then microphone gain, then
 * the screen-audio mix, by comparing every output sample with a standalone noise processor run on
 * the same input. A second test shows the screen mix leaves samples unchanged at 44.1 kHz, in
 * stereo, and after a reset from 48 kHz mono to 44.1 kHz.
 */
package com.valsaza.webrtc.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;
import org.junit.Test;

public class NuvlekCapturePipelineTest {
    static short[] stereo(int value) {
        // 960 shorts are 480 stereo frames, 10 ms at 48 kHz, all holding the same value.
        short[] pcm = new short[960];
        Arrays.fill(pcm, (short) value);
        return pcm;
    }

    @Test
    public void suppressesThenScalesThenMixesScreen() {
        NuvlekCapturePipeline pipeline = new NuvlekCapturePipeline();
        NuvlekNoiseProcessor reference = new NuvlekNoiseProcessor();
        pipeline.initialize(48000, 1);
        reference.initialize(48000, 1);
        pipeline.noiseProcessor.configure("standard", false, -30, true);
        // Both processors get identical settings, so their suppressed output can be compared
        // sample for sample.
        reference.configure("standard", false, -30, true);
        pipeline.microphoneGain.configure("c1", 0.5);
        pipeline.screenAudio.setActive(true);
        Random random = new Random(1);
        for (int frame = 0; frame < 50; frame++) {
            float[] in = NuvlekNoiseProcessorTest.noisyTone(random, frame);
            ByteBuffer out = NuvlekMicrophoneGainTest.floats(in);
            ByteBuffer expected = NuvlekMicrophoneGainTest.floats(in);
            // Screen audio is written again for each frame, so every 480-sample microphone frame
            // has exactly 480 mono samples of value 100 to add.
            pipeline.screenAudio.write(stereo(100), 960, 2);
            pipeline.process(3, 480, out);
            reference.process(3, 480, expected);
            float[] want = NuvlekMicrophoneGainTest.read(expected);
            // Expected sample is the suppressed value times gain 0.5, plus screen 100, clamped to
            // 16-bit range: suppressed 1000 gives 600. The tolerance is zero, so any other stage
            // order fails.
            for (int i = 0; i < want.length; i++) want[i] = Math.max(-32768f, Math.min(32767f, want[i] * 0.5f + 100f));
            assertArrayEquals(want, NuvlekMicrophoneGainTest.read(out), 0f);
        }
        assertEquals(50L, pipeline.noiseProcessor.status().get("frameCount"));
        pipeline.dispose();
        reference.dispose();
    }

    @Test
    public void mixesNoScreenAudioOff48kMono() {
        NuvlekCapturePipeline pipeline = new NuvlekCapturePipeline();
        pipeline.noiseProcessor.configure("standard", false, -30, true);
        pipeline.screenAudio.setActive(true);
        // The third format initialises at 48 kHz mono, then resets to 44.1 kHz, so the reset rate
        // is what turns the mix off.
        for (int[] format : new int[][] {{44100, 1}, {48000, 2}, {48000, 1, 44100}}) {
            pipeline.initialize(format[0], format[1]);
            if (format.length > 2) pipeline.reset(format[2]);
            pipeline.screenAudio.write(stereo(1000), 960, 2);
            ByteBuffer buffer = NuvlekMicrophoneGainTest.floats(1, 2, 3, 4);
            pipeline.process(1, 4, buffer);
            // Samples come back untouched, so the 1000-valued screen audio was not added in any of
            // these formats.
            assertArrayEquals(new float[] {1, 2, 3, 4}, NuvlekMicrophoneGainTest.read(buffer), 0f);
        }
        pipeline.dispose();
    }
}
