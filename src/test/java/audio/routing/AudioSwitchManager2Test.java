/*
 * Exercises AudioSwitchManager2 against the Robolectric AudioManager, with an earpiece and a
 * speaker as its output devices. start does its work on the manager's audioThread, so each call is
 * followed by idling that thread's looper before the switch, the audio mode and the communication
 * device are checked. A second start, after preferSpeakerphone is turned off, must reuse the same
 * switch and keep its selected device. buildSpeakerRouting then ranks the earpiece ahead of the
 * speaker.
 */
package audio.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

import audioswitch.BaseAudioSwitch;
import audioswitch.EarpieceDevice;
import audioswitch.SpeakerphoneDevice;

// The audio switch is built and started once on the audio thread, with the session's settings and
// the preferred device order.
@RunWith(RobolectricTestRunner.class)
public class AudioSwitchManager2Test {
    @Test
    public void startBuildsTheSwitchOnceAndRoutesByPreference() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        shadowOf(audioManager).setOutputDevices(Arrays.asList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build(),
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()));
        AudioSwitchManager2 manager = new AudioSwitchManager2(context);
        manager.forceHandleAudioRouting = true;

        manager.start();
        // Until the audio thread's looper runs, the switch may not yet exist, so the assertions
        // below would read stale state.
        shadowOf(manager.audioThread.getLooper()).idle();
        BaseAudioSwitch audioSwitch = manager.audioSwitch;
        assertTrue(manager.started);
        // The speaker is chosen by default even though the earpiece is listed first among the
        // output devices.
        assertTrue(audioSwitch.selectedDevice instanceof SpeakerphoneDevice);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, audioManager.getCommunicationDevice().getType());

        manager.preferSpeakerphone = false;
        manager.start();
        shadowOf(manager.audioThread.getLooper()).idle();
        // assertSame shows that the second start did not build a new switch.
        assertSame(audioSwitch, manager.audioSwitch);
        assertTrue(audioSwitch.selectedDevice instanceof SpeakerphoneDevice);
        // Only freshly built routing reflects the changed preference. Here the earpiece comes
        // before the speaker, while the running switch stays on the speaker.
        assertTrue(manager.buildSpeakerRouting().preferredDeviceList.indexOf(EarpieceDevice.class)
                < manager.buildSpeakerRouting().preferredDeviceList.indexOf(SpeakerphoneDevice.class));
    }
}
