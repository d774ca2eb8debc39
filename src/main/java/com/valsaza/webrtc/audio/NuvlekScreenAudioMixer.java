/*
 * Carries screen audio from the capture thread to the processing thread through a lock-free ring.
 * Each slot packs a sequence tag, the absolute sample index plus one, above the float bits, so the
 * reader treats overwritten or never-written slots as silence. written, consumed and floor are
 * absolute sample counts. floor only rises; it lets the writer drop unread samples beyond
 * MAX_QUEUED and lets reset discard everything queued.
 */
package com.valsaza.webrtc.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

import util.Log2;

/** Ring buffer that mixes captured screen audio into mono float32 capture frames. */
public final class NuvlekScreenAudioMixer {
  /**
   * 24000 slots hold 0.5 s at 48 kHz; the 9600 below is 200 ms.
   */
  private static final int CAPACITY = 24000;
  private static final int MAX_QUEUED = 9600;

  private final AtomicLongArray ring = new AtomicLongArray(CAPACITY);
  private final AtomicLong floor = new AtomicLong();
  private volatile boolean active;
  private volatile boolean captureRunning;
  private volatile boolean microphoneMuted;
  private volatile float screenGain = 1f;
  private volatile long written;
  private volatile long consumed;
  private long silentSamples;

  // Monitoring counters; silentMillis covers the current run of near-silent samples.
  public final AtomicLong samplesWritten = new AtomicLong();
  public final AtomicLong framesMixed = new AtomicLong();
  public final AtomicLong silentMillis = new AtomicLong();
  public final AtomicLong lastWriteNanos = new AtomicLong();

  public boolean isActive() { return active; }

  /**
   * When stopping, active is cleared before reset, so mixing halts before the queue is discarded.
   */
  public void setActive(boolean running) {
    captureRunning = running;
    if (!running) active = false;
    reset();
    active = running;
  }

  // Screen audio keeps mixing while the microphone is muted.
  public void setMicrophoneMuted(boolean muted) {
    microphoneMuted = muted;
    // Unmuting after capture has finished turns mixing off; while muted, finishCapture leaves it
    // on.
    if (!muted && !captureRunning) active = false;
  }
  public void setScreenGain(float value) {
    if (Float.isFinite(value) && value >= 0) screenGain = value;
    else Log2.reportInvalid("Invalid screen gain");
  }

  public void reset() {
    advanceFloor(written);
    silentSamples = 0;
    samplesWritten.set(0);
    framesMixed.set(0);
    silentMillis.set(0);
    lastWriteNanos.set(0);
  }

  public void finishCapture() {
    captureRunning = false;
    reset();
    if (!microphoneMuted) active = false;
  }

  /** Downmixes interleaved PCM16 frames to mono and queues them for mixing. */
  public void write(short[] pcm16, int length, int channels) {
    if (!captureRunning || !active || pcm16 == null || channels < 1) return;
    int bounded = Math.min(Math.max(0, length), pcm16.length);
    // Trailing samples of an incomplete frame are dropped; for example, 959 shorts in stereo give
    // 479 frames.
    int frames = bounded / channels;
    if (frames == 0) return;
    long start = written;
    for (int frame = 0; frame < frames; ++frame) {
      float sum = 0f;
      for (int channel = 0; channel < channels; ++channel) sum += pcm16[frame * channels + channel];
      float value = sum / channels;
      silentSamples = Math.abs(value) < 2f ? silentSamples + 1 : 0;
      // Tagging with index plus one keeps the zero-filled initial ring from matching slot 0's
      // expected tag of 1. Index 24001 goes to slot 1 with tag 24002.
      long sequence = start + frame + 1;
      ring.set(
          (int) ((start + frame) % CAPACITY),
          (sequence << 32) | (Float.floatToRawIntBits(value) & 0xffff_ffffL));
    }
    if (!captureRunning) return;
    // Example: written 10000 plus 480 frames raises floor to at least 880, leaving at most 9600
    // unread.
    advanceFloor(start + frames - MAX_QUEUED);
    // written is set after the slots, so a reader that sees the new count also sees their data.
    written = start + frames;
    samplesWritten.addAndGet(frames);
    // 48 samples == 1 ms at 48 kHz.
    silentMillis.set(silentSamples / 48);
    lastWriteNanos.set(System.nanoTime());
  }


  /** Adds queued screen samples to a float32 capture buffer; a muted microphone leaves only screen audio. */
  public void mixInto(ByteBuffer buffer, int count) {
    if (!active || buffer == null) return;
    int base = buffer.position();
    int samples = Math.min(Math.max(0, count), (buffer.limit() - base) / Float.BYTES);
    ByteOrder previous = buffer.order();
    // Starts at the later of consumed and floor, which skips dropped or reset samples.
    long read = Math.max(consumed, floor.get());
    long end = written;
    boolean muted = microphoneMuted;
    float gain = screenGain;
    try {
      buffer.order(ByteOrder.nativeOrder());
      for (int i = 0; i < samples; ++i) {
        float screen = 0f;
        if (read < end) {
          long packed = ring.get((int) (read % CAPACITY));
          // A tag mismatch yields silence but still advances the read position.
          if ((int) (packed >>> 32) == (int) (read + 1)) {
            screen = Float.intBitsToFloat((int) packed) * gain;
          }
          ++read;
        }
        // With a live microphone and no screen sample, the buffer sample is left untouched.
        if (!muted && screen == 0f) continue;
        float mic = muted ? 0f : buffer.getFloat(base + i * Float.BYTES);
        float mixed = mic + screen;
        buffer.putFloat(base + i * Float.BYTES, Float.isNaN(mixed) ? 0f : Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mixed)));
      }
    } finally { consumed = read; buffer.order(previous); }
    framesMixed.incrementAndGet();
  }

  private void advanceFloor(long target) {
    while (true) {
      long current = floor.get();
      // Compare-and-set retries keep floor monotonic: concurrent callers end with the highest
      // target, and a lower target never moves it back.
      if (current >= target || floor.compareAndSet(current, target)) return;
    }
  }
}
