/*
 * Captures other apps' media, game and unknown-usage playback through a media projection as 48 kHz
 * stereo PCM16 and feeds it to the screen audio mixer. start builds and starts the recorder under
 * the instance lock, activates the mixer and launches a reader thread. That thread writes whole
 * stereo frames and rechecks playback capture policy every 2 s. stop is final: a stopped instance
 * never starts again.
 */
package com.valsaza.webrtc.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioPlaybackConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.os.Build;

public final class NuvlekPlaybackCapture {
  private final Context context;
  private final MediaProjection projection;
  private final NuvlekScreenAudioMixer mixer;
  private volatile boolean running;
  private volatile boolean stopped;
  private volatile String state = "unsupported";
  private volatile Thread thread;
  private AudioRecord recorder;

  public NuvlekPlaybackCapture(Context context, MediaProjection projection, NuvlekScreenAudioMixer mixer) {
    this.context = context;
    this.projection = projection;
    this.mixer = mixer;
  }

  public void start() {
    synchronized (this) {
      // Repeat calls while running, and any call after stop, return without touching state.
      if (running || stopped) return;
      state = "unsupported";
      // Below API 29, without a projection, or without RECORD_AUDIO, status stays unsupported.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
          || projection == null
          || context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
              != PackageManager.PERMISSION_GRANTED) return;
      try {
        AudioPlaybackCaptureConfiguration configuration =
            new AudioPlaybackCaptureConfiguration.Builder(projection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .excludeUid(android.os.Process.myUid())
                .build();
        int inputMask = AudioFormat.CHANNEL_IN_STEREO;
        int size = AudioRecord.getMinBufferSize(
            48000, inputMask, AudioFormat.ENCODING_PCM_16BIT);
        if (size <= 0) return;
        recorder = new AudioRecord.Builder()
            .setAudioFormat(new AudioFormat.Builder()
                .setSampleRate(48000)
                .setChannelMask(inputMask)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .build())
            .setBufferSizeInBytes(Math.max(size, 7680))
            .setAudioPlaybackCaptureConfig(configuration)
            .build();
        // A recorder that fails to initialize or to start is released at once, and status stays
        // unsupported.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
          release(recorder);
          recorder = null;
          return;
        }
        recorder.startRecording();
        if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
          release(recorder);
          recorder = null;
          return;
        }
        // The mixer is activated before the thread runs, because write drops frames unless the
        // mixer is active and its capture flag is set.
        mixer.setActive(true);
        running = true;
        state = "mixed";
        // The thread keeps its own reference, so stop nulling the field does not take the recorder
        // away from it.
        AudioRecord capture = recorder;
        thread = new Thread(() -> read(capture), "NuvlekPlaybackCapture");
        thread.start();
      } catch (RuntimeException exception) {
        running = false;
        mixer.setActive(false);
        release(recorder);
        recorder = null;
        state = "unsupported";
      }
    }
  }

  private void read(AudioRecord capture) {
    // 960 shorts hold 480 stereo frames, which is 10 ms at 48 kHz.
    var buffer = new short[960];
    int pending = 0;
    long nextPolicy = System.nanoTime() + 2_000_000_000L;
    var manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    try {
      android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
    } catch (RuntimeException ignored) {
    }
    try {
      while (running) {
        int read = capture.read(buffer, pending, buffer.length - pending, AudioRecord.READ_BLOCKING);
        // Data from a read that was in progress when stop ran is discarded.
        if (!running) break;
        // Zero or a negative error code ends the loop and marks the capture unsupported.
        if (read <= 0) {
          state = "unsupported";
          break;
        }
        int total = pending + read;
        // Only an even sample count is sent, so left and right samples stay paired. Example:
        // pending 1 and read 958 give total 959 and stereo 958, and buffer[958] moves to index 0
        // for the next read to complete.
        int stereo = total & ~1;
        if (stereo > 0) mixer.write(buffer, stereo, 2);
        pending = total - stereo;
        if (pending != 0) buffer[0] = buffer[stereo];
        long now = System.nanoTime();
        if (now >= nextPolicy) {
          checkPolicy(manager);
          nextPolicy = now + 2_000_000_000L;
        }
      }
    } catch (RuntimeException ignored) {
      if (running) state = "unsupported";
    } finally {
      running = false;
      // When stop has run it calls finishCapture itself, so the worker skips it.
      if (!stopped) mixer.finishCapture();
      release(capture);
    }
  }

  private void checkPolicy(AudioManager manager) {
    if (manager == null) return;
    try {
      boolean restricted = false;
      boolean playing = false;
      for (AudioPlaybackConfiguration configuration :
          manager.getActivePlaybackConfigurations()) {
        AudioAttributes attributes = configuration.getAudioAttributes();
        int usage = attributes.getUsage();
        if (usage != AudioAttributes.USAGE_MEDIA && usage != AudioAttributes.USAGE_GAME) continue;
        playing = true;
        // Any media or game player that does not allow capture by all apps marks the result
        // restricted; unknown usage is ignored here.
        if (attributes.getAllowedCapturePolicy()
            != AudioAttributes.ALLOW_CAPTURE_BY_ALL) restricted = true;
      }
      // Media that stays silent for over 5 s is treated as blocked as well.
      boolean blocked = restricted || (playing && mixer.silentMillis.get() > 5000);
      // Only a running capture is updated, so a late check cannot replace the off state set by
      // stop.
      if (running) state = blocked ? "blocked" : "mixed";
    } catch (RuntimeException ignored) {
    }
  }

  public String status() {
    return state;
  }

  public synchronized void stop() {
    if (stopped) return;
    stopped = true;
    running = false;
    state = "off";
    AudioRecord snapshotRecord = recorder;
    Thread snapshotThread = thread;
    recorder = null;
    if (snapshotRecord != null) {
      try {
        snapshotRecord.stop();
      } catch (RuntimeException ignored) {
      }
    }
    // The join is skipped when stop runs on the worker itself, which would otherwise wait on its
    // own end.
    if (snapshotThread != null && snapshotThread != Thread.currentThread()) {
      try {
        // Waits up to 1.5 s. A worker still alive after that has its recorder released and is
        // interrupted, followed by a further 0.5 s wait.
        snapshotThread.join(1_500);
        if (snapshotThread.isAlive()) {
          release(snapshotRecord);
          snapshotThread.interrupt();
          snapshotThread.join(500);
        }
      } catch (InterruptedException ignored) {
        Thread.currentThread().interrupt();
      }
    }
    // The worker releases its own recorder; without a worker it is released here.
    if (snapshotThread == null) release(snapshotRecord);
    mixer.finishCapture();
    state = "off";
  }

  public boolean isTerminated() {
    Thread t = thread;
    return t == null || !t.isAlive();
  }

  private static void release(AudioRecord candidate) {
    if (candidate == null) return;
    try {
      candidate.release();
    } catch (RuntimeException ignored) {
    }
  }
}
