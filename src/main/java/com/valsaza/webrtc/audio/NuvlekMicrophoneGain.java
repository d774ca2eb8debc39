/*
 * Multiplies mono float samples in place by one stored gain. The gain is read once per buffer
 * without locking, so a gain set concurrently takes effect from the next buffer. configure and the
 * reset methods set gain and owner under the instance lock. After initialize with a channel count
 * other than 1, gain is forced to 1, configure accepts only 1 and process does nothing.
 */
package com.valsaza.webrtc.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Mic-only linear gain in 0..2, owned by a single caller until it is reset. */
public final class NuvlekMicrophoneGain implements AudioProcessingAdapter.ExternalAudioFrameProcessing {
    /** Scales one sample, clamped to the 16-bit range; non-finite input becomes silence. */
    public static float scale(float sample, float gain) {
        if (!Float.isFinite(sample)) return 0f;
        // Example: sample 20000 at gain 2 gives 40000, which is clamped to 32767.
        return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample * gain));
    }
    private volatile float gain = 1f;
    private String owner;
    private volatile int channels = 1;

    public synchronized void configure(String conversationId, double targetGain) {
        if (conversationId == null || conversationId.isEmpty()
                || !Double.isFinite(targetGain) || targetGain < 0 || targetGain > 2)
            throw new IllegalArgumentException("Invalid microphone gain");
        if (channels != 1 && targetGain != 1)
            throw new IllegalArgumentException("Mono capture required");
        owner = conversationId;
        gain = (float) targetGain;
    }
    public float gain() { return gain; }
    @Override public void initialize(int rate, int count) {
        channels = count;
        // Only gain is restored here; an owner set earlier is kept.
        if (count != 1) gain = 1f;
    }
    @Override public void reset(int rate) {}

    @Override
    public void process(int bands, int count, java.nio.ByteBuffer audioBuffer) {
        if (channels != 1 || audioBuffer == null) return;
        int start = audioBuffer.position();
        // Bounded by both count and the bytes after position; for example, 1000 bytes left with
        // count 480 processes 250 floats.
        int samples = Math.min(Math.max(0, count), (audioBuffer.limit() - start) / Float.BYTES);
        // The caller's byte order is restored afterwards, so the buffer changes only in its
        // samples.
        ByteOrder previous = audioBuffer.order();
        float currentGain = gain;
        try {
            audioBuffer.order(ByteOrder.nativeOrder());
            for (int i = 0; i < samples; ++i) {
                int offset = start + i * Float.BYTES;
                audioBuffer.putFloat(offset, scale(audioBuffer.getFloat(offset), currentGain));
            }
        } finally { audioBuffer.order(previous); }
    }
    public synchronized void reset(String conversationId) {
        // A different or null id leaves gain and owner as they are.
        if (conversationId != null && conversationId.equals(owner)) { gain = 1f; owner = null; }
    }
    public synchronized void resetAll() { gain = 1f; owner = null; }
}
