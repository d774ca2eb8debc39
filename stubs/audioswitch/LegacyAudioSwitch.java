/*
 * Stand-in for the audio switch library's switch for releases before Android 12; it builds its own
 * device manager from the context.
 */
package audioswitch;

import android.content.Context;
import android.media.AudioManager;

import java.util.List;

import settings.SwitchSettings;

public final class LegacyAudioSwitch extends BaseAudioSwitch {
    public LegacyAudioSwitch(Context context, boolean loggingEnabled, AudioManager.OnAudioFocusChangeListener focusListener, List<Class<?>> preferredOrder) {
        super(new AudioDeviceManager(context, new SwitchSettings(loggingEnabled), (AudioManager) context.getSystemService(Context.AUDIO_SERVICE), focusListener), preferredOrder);
    }
}
