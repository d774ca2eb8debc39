/*
 * Stand-in for the audio switch library's device watcher: it reports, on its handler, each change
 * in the system's output devices.
 */
package audioswitch;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;

import settings.SwitchSettings;

public final class AudioDeviceWatcher {
    private final AudioManager audioManager;
    private final Handler handler;
    private final SwitchSettings logger;

    public AudioDeviceWatcher(AudioManager audioManager, Handler handler, SwitchSettings logger) {
        this.audioManager = audioManager;
        this.handler = handler;
        this.logger = logger;
    }

    void start(Runnable onChange) {
        audioManager.registerAudioDeviceCallback(new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] added) {
                logger.d("AudioDeviceWatcher", added.length + " devices added");
                onChange.run();
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
                logger.d("AudioDeviceWatcher", removed.length + " devices removed");
                onChange.run();
            }
        }, handler);
    }
}
