/*
 * Checks NuvlekScreenAudioMixer: stereo screen audio is averaged to mono and added to 480-sample
 * float microphone frames, a muted microphone leaves only the screen audio, the queue keeps only
 * the newest 9600 samples, and an invalid screen gain is ignored.
 */
package com.valsaza.webrtc.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NuvlekScreenAudioMixerTest {
    private final NuvlekScreenAudioMixer mixer = new NuvlekScreenAudioMixer();

    /**
     * Interleaved stereo: left at even indices, right at odd ones.
     */
    static short[] stereo(int left, int right, int frames) {
        short[] pcm = new short[frames * 2];
        for (int i = 0; i < pcm.length; i += 2) { pcm[i] = (short) left; pcm[i + 1] = (short) right; }
        return pcm;
    }

    /**
     * Mixes one 480-sample frame of a constant microphone value and returns what comes out.
     */
    private float[] mix(float mic) {
        float[] samples = new float[480];
        Arrays.fill(samples, mic);
        ByteBuffer buffer = NuvlekMicrophoneGainTest.floats(samples);
        mixer.mixInto(buffer, 480);
        return NuvlekMicrophoneGainTest.read(buffer);
    }

    private static float[] filled(float value) {
        float[] out = new float[480];
        Arrays.fill(out, value);
        return out;
    }

    @Test
    public void mixesMonoDownmixIntoCapture() {
        mixer.setActive(true);
        mixer.write(stereo(1000, 3000, 480), 960, 2);
        // (1000 + 3000) / 2 is 2000, plus microphone 100 gives 2100; 960 shorts count as 480
        // samples written, and one frame is counted as mixed.
        assertArrayEquals(filled(2100), mix(100), 0f);
        assertEquals(480, mixer.samplesWritten.get());
        assertEquals(1, mixer.framesMixed.get());
    }

    @Test
    public void mutedMicrophoneLeavesScreenAudioOnly() {
        mixer.setActive(true);
        mixer.setMicrophoneMuted(true);
        mixer.write(stereo(1000, 3000, 480), 960, 2);
        // Muted, the microphone's 100 is dropped and only 2000 remains; the second frame finds the
        // queue empty and gives silence, not the microphone.
        assertArrayEquals(filled(2000), mix(100), 0f);
        assertArrayEquals(filled(0), mix(100), 0f);
    }

    @Test
    public void queueKeepsNewest9600Samples() {
        mixer.setActive(true);
        mixer.write(stereo(500, 500, 480), 960, 2);
        // 480 + 9600 samples are queued but only the newest 9600 are kept, so the 500s are gone
        // and the frame is 3000 plus 0.5.
        mixer.write(stereo(3000, 3000, 9600), 19200, 2);
        assertArrayEquals(filled(3000), mix(0.5f), 0.5f);
    }

    @Test
    public void invalidScreenGainKeepsPreviousGain() {
        mixer.setActive(true);
        mixer.setScreenGain(0.5f);
        // NaN is ignored, so the gain stays 0.5: 2000 times 0.5 plus 100 is 1100.
        mixer.setScreenGain(Float.NaN);
        mixer.write(stereo(2000, 2000, 480), 960, 2);
        assertArrayEquals(filled(1100), mix(100), 0f);
    }
}
