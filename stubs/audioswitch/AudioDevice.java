/*
 * Stand-in for the audio switch library's device type: one output device the system reports.
 */
package audioswitch;

import android.media.AudioDeviceInfo;

public abstract class AudioDevice {
    public final AudioDeviceInfo info;

    protected AudioDevice(AudioDeviceInfo info) {
        this.info = info;
    }

    /** Maps a system output device to its kind, or null for kinds a call does not use. */
    static AudioDevice of(AudioDeviceInfo info) {
        switch (info.getType()) {
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
            case AudioDeviceInfo.TYPE_BLE_HEADSET:
                return new BluetoothHeadsetDevice(info);
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return new WiredHeadsetDevice(info);
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                return new SpeakerphoneDevice(info);
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                return new EarpieceDevice(info);
            default:
                return null;
        }
    }
}
