/*
 * Stand-in for the audio switch library's base switch: it picks the first present device in the
 * preferred order and tells its callback. With forceHandleAudioRouting set it also takes audio
 * focus (when manageAudioFocus is set), sets the mode and routes the audio to that device.
 */
package audioswitch;

import java.util.List;

public abstract class BaseAudioSwitch {
    public boolean manageAudioFocus;
    public AudioDeviceManager audioDeviceManager;
    public boolean forceHandleAudioRouting;
    public AudioDevice selectedDevice;
    private List<Class<?>> preferredOrder;
    private AudioDeviceChangeListener callback;

    protected BaseAudioSwitch(AudioDeviceManager audioDeviceManager, List<Class<?>> preferredOrder) {
        this.audioDeviceManager = audioDeviceManager;
        this.preferredOrder = preferredOrder;
    }

    public void setCallback(AudioDeviceChangeListener callback) {
        this.callback = callback;
    }

    // Selection follows in selectDevices, which the caller runs right after start.
    public void start() {
        if (forceHandleAudioRouting && manageAudioFocus) {
            audioDeviceManager.requestFocus();
        }
    }

    public void selectDevices(List<Class<?>> preferredOrder) {
        this.preferredOrder = preferredOrder;
        select();
    }

    synchronized void select() {
        List<AudioDevice> devices = audioDeviceManager.outputDevices();
        AudioDevice chosen = null;
        for (Class<?> kind : preferredOrder) {
            for (AudioDevice device : devices) {
                if (chosen == null && kind.isInstance(device)) {
                    chosen = device;
                }
            }
        }
        selectedDevice = chosen;
        if (forceHandleAudioRouting && chosen != null) {
            audioDeviceManager.route(chosen);
        }
        if (callback != null) {
            callback.onDevicesChanged(devices, chosen);
        }
    }
}
