/*
 * Stand-in for the audio switch library's switch for Android 12 and later: it selects again each
 * time its watcher reports that output devices came or went.
 */
package audioswitch;

import android.content.Context;
import android.media.AudioManager;

import java.util.List;

import settings.SwitchSettings;

public final class AudioSwitchApi31 extends BaseAudioSwitch {
    private final AudioDeviceWatcher watcher;

    public AudioSwitchApi31(Context context, AudioManager.OnAudioFocusChangeListener focusListener, AudioDeviceWatcher watcher, SwitchSettings logger, List<Class<?>> preferredOrder, AudioDeviceManager audioDeviceManager) {
        super(audioDeviceManager, preferredOrder);
        this.watcher = watcher;
    }

    @Override
    public void start() {
        watcher.start(this::select);
        super.start();
    }
}
