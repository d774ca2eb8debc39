/*
 * Holds the audio session settings and device-order preferences for a call, and hands them to a
 * dedicated handler thread that builds and starts the audio switch. start() copies the fields into
 * a SessionConfig and a SpeakerRouting on the caller's thread before posting, so field changes
 * made after the post do not reach that task. applyConfig copies such a config onto a built switch
 * and its device manager. The audioSwitch and started fields are also read and written by the
 * audio-thread task (TaskRunnable type 0) that creates and starts the switch.
 */
package audio.routing;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;

import audioswitch.AudioDeviceManager;
import audioswitch.BaseAudioSwitch;
import audioswitch.BluetoothHeadsetDevice;
import audioswitch.EarpieceDevice;
import audioswitch.SpeakerphoneDevice;
import audioswitch.WiredHeadsetDevice;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class AudioSwitchManager2 {
  public BaseAudioSwitch audioSwitch;
  public final Handler audioHandler;

  public final Context context;

  public final HandlerThread audioThread;

  public int audioMode;

  public int audioStreamType;

  public int focusMode;

  public boolean forceHandleAudioRouting;

  public boolean manageAudioFocus;

  public int audioAttributeUsageType;

  public int audioAttributeContentType;

  public boolean preferSpeakerphone;

  public boolean useAlternateDeviceOrder;

  public boolean started;

  /**
   * The handler thread is started before its looper is taken, since getLooper() needs a running
   * thread. Defaults are managed focus, communication mode, full gain focus and
   * voice-communication speech attributes, with speakerphone preferred; the stream type stays 0
   * and the other flags stay false.
   */
  public AudioSwitchManager2(Context context) {
    this.context = context;
    HandlerThread handlerThread = new HandlerThread("LKAudioSwitchThread");
    handlerThread.start();
    this.audioThread = handlerThread;
    this.audioHandler = new Handler(audioThread.getLooper());
    this.manageAudioFocus = true;
    this.audioMode = AudioManager.MODE_IN_COMMUNICATION;
    this.focusMode = AudioManager.AUDIOFOCUS_GAIN;
    this.audioAttributeUsageType = AudioAttributes.USAGE_VOICE_COMMUNICATION;
    this.audioAttributeContentType = AudioAttributes.CONTENT_TYPE_SPEECH;
    this.preferSpeakerphone = true;
  }

  /**
   * Splits the config: the focus-management and forced-routing flags go on the switch itself,
   * while mode, focus, stream and attribute values go on its AudioDeviceManager, which must
   * already exist.
   */
  public static void applyConfig(BaseAudioSwitch audioSwitch, SessionConfig sessionConfig) {
    audioSwitch.manageAudioFocus = sessionConfig.manageAudioFocus;
    int audioMode = sessionConfig.audioMode;
    AudioDeviceManager audioDeviceManager = audioSwitch.audioDeviceManager;
    audioDeviceManager.audioMode = audioMode;
    audioDeviceManager.focusMode = sessionConfig.focusMode;
    audioDeviceManager.audioStreamType = sessionConfig.audioStreamType;
    audioDeviceManager.audioAttributeUsageType = sessionConfig.audioAttributeUsageType;
    audioDeviceManager.audioAttributeContentType = sessionConfig.audioAttributeContentType;
    audioSwitch.forceHandleAudioRouting = sessionConfig.forceHandleAudioRouting;
  }

  public final SessionConfig getSessionConfig() {
    return new SessionConfig(
        this.manageAudioFocus,
        this.audioMode,
        this.focusMode,
        this.audioStreamType,
        this.audioAttributeUsageType,
        this.audioAttributeContentType,
        this.forceHandleAudioRouting);
  }

  /** Builds the audio switch once and starts it, on the audio thread. */
  public final void start() {
    this.audioHandler.post(new app.bootstrap.TaskRunnable(this, getSessionConfig(), buildSpeakerRouting(), 11));
  }

  /**
   * Earlier list entries are preferred. useAlternateDeviceOrder wins over preferSpeakerphone; with
   * the defaults the order is Bluetooth, wired, speakerphone, earpiece, and with
   * preferSpeakerphone false the speaker and earpiece swap places.
   */
  public final SpeakerRouting buildSpeakerRouting() {
    List deviceList;
    if (this.useAlternateDeviceOrder) {
      deviceList = CollectionsKt.listOf(
          new Class[] {
        SpeakerphoneDevice.class, BluetoothHeadsetDevice.class, WiredHeadsetDevice.class, EarpieceDevice.class
      });
    } else if (this.preferSpeakerphone) {
      deviceList = CollectionsKt.listOf(
          new Class[] {
        BluetoothHeadsetDevice.class, WiredHeadsetDevice.class, SpeakerphoneDevice.class, EarpieceDevice.class
      });
    } else {
      deviceList = CollectionsKt.listOf(
          new Class[] {
        BluetoothHeadsetDevice.class, WiredHeadsetDevice.class, EarpieceDevice.class, SpeakerphoneDevice.class
      });
    }
    return new SpeakerRouting(deviceList);
  }
}
