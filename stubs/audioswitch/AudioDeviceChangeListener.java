/*
 * Stand-in for the audio switch library's device change callback: the devices found and the one
 * selected (null when none of the preferred kinds is present).
 */
package audioswitch;

import java.util.List;

public interface AudioDeviceChangeListener {
    void onDevicesChanged(List<AudioDevice> devices, AudioDevice selected);
}
