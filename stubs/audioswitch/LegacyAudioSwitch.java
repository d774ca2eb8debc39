/*
 * Stand-in for the audio switch library's switch for releases before Android 12; it builds its own
 * device manager from the context.
 */
package audioswitch;

import android.content.Context;
import android.media.AudioManager;

import com.valsaza.webrtc.audio.d_2;

import java.util.List;

import settings.SwitchSettings;

public final class LegacyAudioSwitch extends BaseAudioSwitch {
    public LegacyAudioSwitch(Context context, boolean loggingEnabled, d_2 focusListener, List<Class<?>> preferredOrder) {
        super(new AudioDeviceManager(context, new SwitchSettings(loggingEnabled), (AudioManager) context.getSystemService(Context.AUDIO_SERVICE), focusListener), preferredOrder);
    }
}
