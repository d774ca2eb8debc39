/*
 * Covers NuvlekMicrophoneGain: scaling of float samples with clamping to the 16-bit range,
 * rejection of bad gains, of an empty owner id and of a non-unity gain on stereo capture, and a
 * reset that only the configuring owner can make. floats and read are helpers that the other tests
 * in the package use too.
 */
package com.valsaza.webrtc.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;

public class NuvlekMicrophoneGainTest {
    static ByteBuffer floats(float... samples) {
        // Direct buffer in native byte order, four bytes per float sample.
        ByteBuffer buffer = ByteBuffer.allocateDirect(samples.length * 4).order(ByteOrder.nativeOrder());
        buffer.asFloatBuffer().put(samples);
        return buffer;
    }

    static float[] read(ByteBuffer buffer) {
        float[] out = new float[buffer.capacity() / 4];
        // duplicate leaves the caller's position alone; the order is set again because a
        // duplicated ByteBuffer starts big-endian.
        buffer.duplicate().order(ByteOrder.nativeOrder()).asFloatBuffer().get(out);
        return out;
    }

    @Test
    public void clampsToSixteenBitsAndSilencesNaN() {
        NuvlekMicrophoneGain gain = new NuvlekMicrophoneGain();
        gain.initialize(48000, 1);
        gain.configure("c1", 2);
        ByteBuffer buffer = floats(20000, -20000, Float.NaN, 100);
        gain.process(1, 4, buffer);
        // With gain 2, 20000 becomes 40000 and clamps to 32767, -40000 clamps to -32768, NaN
        // becomes 0, and 100 becomes 200.
        assertArrayEquals(new float[] {32767, -32768, 0, 200}, read(buffer), 0f);
    }

    @Test
    public void rejectsInvalidGainsAndNonUnityStereo() {
        NuvlekMicrophoneGain gain = new NuvlekMicrophoneGain();
        // 2.5 is above the accepted range, -0.1 is below it, and NaN fails too, all with the same
        // message.
        for (double bad : new double[] {2.5, -0.1, Double.NaN}) {
            assertEquals("Invalid microphone gain",
                    assertThrows(IllegalArgumentException.class, () -> gain.configure("c1", bad)).getMessage());
        }
        assertThrows(IllegalArgumentException.class, () -> gain.configure("", 1));
        // With stereo capture only gain 1 is accepted, and it reads back as 1.
        gain.initialize(48000, 2);
        assertEquals("Mono capture required",
                assertThrows(IllegalArgumentException.class, () -> gain.configure("c1", 0.5)).getMessage());
        gain.configure("c1", 1);
        assertEquals(1f, gain.gain(), 0f);
    }

    @Test
    public void onlyOwnerResetsGain() {
        NuvlekMicrophoneGain gain = new NuvlekMicrophoneGain();
        gain.configure("c1", 0.5);
        // A reset from an id other than the owner passed to configure is ignored; the owner's
        // reset restores unity gain.
        gain.reset("other");
        assertEquals(0.5f, gain.gain(), 0f);
        gain.reset("c1");
        assertEquals(1f, gain.gain(), 0f);
    }
}
