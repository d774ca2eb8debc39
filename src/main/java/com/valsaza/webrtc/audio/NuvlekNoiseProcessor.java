/*
 * Wraps a native noise suppressor identified by an opaque handle made in the constructor. Each
 * instance method passes that handle to a static native method. dispose frees the handle and sets
 * it to 0, so a second dispose does nothing. status converts the native double array into a map of
 * named fields; the array must hold at least 14 values.
 */
package com.valsaza.webrtc.audio;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/** Capture noise suppression backed by the native RNNoise engine. */
public final class NuvlekNoiseProcessor implements AudioProcessingAdapter.ExternalAudioFrameProcessing {
    private long handle;
    static {
        // If the library cannot load, UnsatisfiedLinkError is thrown during class initialization
        // and no instance can be created.
        System.loadLibrary("nuvlek_noise_jni");
    }
    public NuvlekNoiseProcessor() { handle = nativeCreate(); }
    public void dispose() { if (handle != 0) { nativeDestroy(handle); handle = 0; } }

    @Override public void initialize(int rate, int count) { nativeInitialize(handle, rate, count); }

    /**
     * Passes 0 as the channel count instead of the one given to initialize.
     */
    @Override public void reset(int rate) { nativeInitialize(handle, rate, 0); }
    /** Clears the native per-capture state. */
    public void resetCapture() { nativeResetCapture(handle); }
    public Map<String, Object> configure(String mode, boolean retain,
            double levelDb, boolean available) {
        nativeConfigure(handle, mode, retain, levelDb, available);
        // Returns a status snapshot taken right after the new settings are applied.
        return status();
    }
    @Override public void process(int bands, int count, java.nio.ByteBuffer audioBuffer) {
        nativeProcess(handle, bands, count, audioBuffer);
    }
    public Map<String, Object> status() {
        double[] r = nativeStatus(handle);
        Map<String, Object> out = new HashMap<>();
        // Native mode codes index this array, so code 2 reads "strong"; a code outside 0 to 4
        // throws ArrayIndexOutOfBoundsException.
        String[] modes = {"off", "standard", "strong", "automatic", "isolation"};
        // nativeSupported and both preview flags are fixed at true rather than read from the
        // native side.
        out.put("available", r[0] != 0); out.put("nativeSupported", true);
        out.put("previewSupported", true); out.put("previewPlaybackSupported", true);
        out.put("requestedMode", modes[(int) r[1]]); out.put("effectiveMode", modes[(int) r[2]]);
        out.put("engine", "rnnoise");
        out.put("captureActive", r[3] != 0); out.put("sampleRateHz", (int) r[4]);
        out.put("frameCount", (long) r[5]); out.put("voiceProbability", r[6]);
        // Slot 8 is not exported; it only decides the reason below.
        out.put("processingMs", r[7]); out.put("noiseDbfs", r[9]);
        out.put("channels", (int) r[10]); out.put("frameSamples", (int) r[11]);
        out.put("bands", (int) r[12]); out.put("initializedRateHz", (int) r[13]);
        // A constant, not a value reported by the native side.
        out.put("algorithmicDelayMs", 10);
        // Checked in order: unavailable gives the initialization failure; otherwise a nonzero slot
        // 8 gives an empty reason and a zero one gives the unsupported-format reason.
        out.put("reason", r[0] == 0 ? "rnnoise_initialization_failed"
                : r[8] != 0 ? "" : "capture_format_unsupported");
        return out;
    }
    /** Processes a standalone buffer natively; no capture handle is involved. */
    public static byte[] preview(byte[] input, String mode, boolean retain, double levelDb,
                                 boolean available) {
        return nativePreview(input, mode, retain, levelDb, available);
    }

    private static native long nativeCreate();
    private static native void nativeDestroy(long handle);
    private static native void nativeInitialize(long handle, int rate, int channels);
    private static native void nativeResetCapture(long handle);
    private static native void nativeConfigure(long handle, String mode, boolean retain,
            double levelDb, boolean available);
    private static native void nativeProcess(long handle, int bands, int count,
            java.nio.ByteBuffer audioBuffer);
    private static native double[] nativeStatus(long handle);
    private static native byte[] nativePreview(byte[] input, String mode, boolean retain,
            double levelDb, boolean available);
}
