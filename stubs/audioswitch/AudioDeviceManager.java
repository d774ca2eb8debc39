/*
 * Stand-in for the audio switch library's device manager: it lists the output devices, requests
 * audio focus, sets the audio mode and routes the call audio, all through the AudioManager.
 */
package audioswitch;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import settings.SwitchSettings;

public final class AudioDeviceManager {
    public final Context context;
    public final SwitchSettings logger;
    public final AudioManager audioManager;
    public final AudioManager.OnAudioFocusChangeListener focusListener;
    public int audioMode;
    public int focusMode;
    public int audioStreamType;
    public int audioAttributeUsageType;
    public int audioAttributeContentType;

    public AudioDeviceManager(Context context, SwitchSettings logger, AudioManager audioManager, AudioManager.OnAudioFocusChangeListener focusListener) {
        this.context = context;
        this.logger = logger;
        this.audioManager = audioManager;
        this.focusListener = focusListener;
    }

    List<AudioDevice> outputDevices() {
        List<AudioDevice> devices = new ArrayList<>();
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            AudioDevice device = AudioDevice.of(info);
            if (device != null) {
                devices.add(device);
            }
        }
        return devices;
    }

    void requestFocus() {
        AudioAttributes attributes = new AudioAttributes.Builder()
            .setUsage(audioAttributeUsageType)
            .setContentType(audioAttributeContentType)
            .build();
        audioManager.requestAudioFocus(new AudioFocusRequest.Builder(focusMode)
            .setAudioAttributes(attributes)
            .setOnAudioFocusChangeListener(focusListener)
            .build());
    }

    void route(AudioDevice device) {
        logger.d("AudioDeviceManager", "routing to " + device.getClass().getSimpleName());
        audioManager.setMode(audioMode);
        if (Build.VERSION.SDK_INT >= 31) {
            audioManager.setCommunicationDevice(device.info);
            return;
        }
        boolean bluetooth = device instanceof BluetoothHeadsetDevice;
        audioManager.setSpeakerphoneOn(device instanceof SpeakerphoneDevice);
        audioManager.setBluetoothScoOn(bluetooth);
        if (bluetooth) {
            audioManager.startBluetoothSco();
        } else {
            audioManager.stopBluetoothSco();
        }
    }
}
