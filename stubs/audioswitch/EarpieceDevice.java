/*
 * Stand-in for the audio switch library's device class for the built-in earpiece.
 */
package audioswitch;

import android.media.AudioDeviceInfo;

public final class EarpieceDevice extends AudioDevice {
    public EarpieceDevice(AudioDeviceInfo info) {
        super(info);
    }
}
