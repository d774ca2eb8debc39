/*
 * Stand-in for the audio switch library's device class for a wired or USB headset.
 */
package audioswitch;

import android.media.AudioDeviceInfo;

public final class WiredHeadsetDevice extends AudioDevice {
    public WiredHeadsetDevice(AudioDeviceInfo info) {
        super(info);
    }
}
