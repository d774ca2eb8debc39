/*
 * Runs NuvlekPlaybackCapture against a proxied media projection and a Robolectric audio record fed
 * in real time, and watches the capture's status string and the screen-audio mixer it writes into.
 * With record permission it reports mixed and writes samples, switches to blocked once an active
 * playback refuses capture, and stop turns it off, terminates it and deactivates the mixer.
 * Without permission it reports unsupported and the mixer stays inactive. Capture runs off the
 * test thread, so conditions are polled with await.
 */
package com.valsaza.webrtc.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.audiopolicy.AudioPolicy;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NuvlekPlaybackCaptureTest.PolicyAudioManager.class)
public class NuvlekPlaybackCaptureTest {
    /** Registers the playback-capture audio policy, which Robolectric leaves unimplemented. */
    @Implements(AudioManager.class)
    public static class PolicyAudioManager extends ShadowAudioManager {
        /**
         * Marks the policy as registered and reports success, so capture setup gets past policy
         * registration.
         */
        @Implementation
        protected static int registerAudioPolicyStatic(AudioPolicy policy) {
            policy.setRegistration("test");
            return AudioManager.SUCCESS;
        }
    }

    private final Application context = RuntimeEnvironment.getApplication();
    private final NuvlekScreenAudioMixer mixer = new NuvlekScreenAudioMixer();

    private NuvlekPlaybackCapture capture() {
        // Proxy for the projection binder: boolean methods answer true, int methods 0, and all
        // others null.
        IMediaProjection binder = (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[] {IMediaProjection.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == int.class ? (Object) 0 : null);
        return new NuvlekPlaybackCapture(context, new MediaProjection(context, binder), mixer);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 1500 tries, about 15 s, then asserts, so a timeout fails
        // with the condition still false.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void mixesPlaybackUntilBlockedThenStops() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Playback in real time: stereo frames with left 1000 and right 3000.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] pcm, int offset, int size, boolean blocking) {
                // Even positions get 1000 and odd ones 3000, forming interleaved left/right
                // stereo.
                for (int i = offset; i < offset + size; i++) pcm[i] = (short) (i % 2 == 0 ? 1000 : 3000);
                // Sleeping size / 96 ms keeps reads to real time, since 48 kHz stereo is 96 shorts
                // per millisecond; an interrupt makes the read return 0.
                try { Thread.sleep(size / 96); } catch (InterruptedException e) { return 0; }
                return size;
            }
        });
        NuvlekPlaybackCapture capture = capture();
        capture.start();
        assertEquals("mixed", capture.status());
        // 480 samples written is one 10 ms block of 48 kHz mono reaching the mixer.
        await(() -> mixer.samplesWritten.get() >= 480);

        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A media playback that allows capture by none becomes active, and the running capture has
        // to notice it on its own.
        shadowOf(manager).setActivePlaybackConfigurationsFor(List.of(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_NONE).build()));
        await(() -> "blocked".equals(capture.status()));

        // Right after stop returns, the status is off, the capture reports terminated and the
        // mixer is inactive.
        capture.stop();
        assertEquals("off", capture.status());
        assertTrue(capture.isTerminated());
        assertFalse(mixer.isActive());
    }

    @Test
    public void withoutRecordPermissionIsUnsupported() {
        NuvlekPlaybackCapture capture = capture();
        capture.start();
        assertEquals("unsupported", capture.status());
        assertFalse(mixer.isActive());
    }
}
