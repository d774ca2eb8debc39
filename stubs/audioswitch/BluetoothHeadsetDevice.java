/*
 * Stand-in for the audio switch library's device class for a Bluetooth headset.
 */
package audioswitch;

import android.media.AudioDeviceInfo;

public final class BluetoothHeadsetDevice extends AudioDevice {
    public BluetoothHeadsetDevice(AudioDeviceInfo info) {
        super(info);
    }
}
