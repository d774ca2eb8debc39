/*
 * Stand-in for the audio switch library's device class for the built-in speaker.
 */
package audioswitch;

import android.media.AudioDeviceInfo;

public final class SpeakerphoneDevice extends AudioDevice {
    public SpeakerphoneDevice(AudioDeviceInfo info) {
        super(info);
    }
}
