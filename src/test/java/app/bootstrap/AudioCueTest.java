/*
 * Robolectric tests of the sound cues and audio focus, driven the way the Dart side drives them:
 * each test sends calls on the call channel through the test helper and checks the answers. The
 * checks cover the cue file, the sound pool, the played volume and the pool release, and what the
 * audio manager was asked for. Static state in AudioFocus and the call channel is reset before
 * each activity is built, so no test sees another's focus request or channel.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;

import com.seldevex.nuvlek.MainActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowSoundPool;

import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class AudioCueTest {
    MainActivity activity;

    @Before
    public void setUp() {
        // MainActivity.onCreate makes a new call channel only when eventSink is null, so clearing
        // it here gives each test's activity its own channel and handler.
        AudioFocus.audioManager = null;
        AudioFocus.focusRequest = null;
        AudioFocus.focusHeld = false;
        NotificationCleaner.eventSink = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sends a cue as the Dart side does and returns the temporary file it was written to. */
    File play(float volume) {
        // Snapshot the cache first, because the cue's temporary file has a random name; the one
        // new file afterwards is the cue.
        File[] before = activity.getCacheDir().listFiles();
        // playSound answers null as soon as the load starts, before the cue has played, so a
        // single null answer is expected.
        assertEquals(Collections.singletonList(null), Dart.call("playSound", "bytes", new byte[]{1, 2, 3}, "volume", (double) volume).answers);
        for (File file : activity.getCacheDir().listFiles()) {
            if (!Arrays.asList(before).contains(file)) return file;
        }
        throw new AssertionError("no cue file");
    }

    @Test
    public void eachCuePlaysAtItsOwnVolumeThenItsPoolIsReleased() throws Exception {
        File first = play(1.7f);
        SoundPool replaced = activity.soundPool;
        File second = play(0.35f);
        SoundPool pool = activity.soundPool;
        // The first pool was replaced by the second play, so its load completing plays nothing and
        // leaves its file in place.
        shadowOf(replaced).notifyPathLoaded(first.getPath(), true);
        assertFalse(shadowOf(replaced).wasPathPlayed(first.getPath()));
        assertTrue(first.exists());
        assertTrue(second.exists());

        // Only the loaded cue on the current pool plays, once (loop 0), at its own volume on both
        // channels; its file is then deleted.
        shadowOf(pool).notifyPathLoaded(second.getPath(), true);
        ShadowSoundPool.Playback played = shadowOf(pool).getPathPlaybacks(second.getPath()).get(0);
        assertEquals(0.35f, played.leftVolume, 0f);
        assertEquals(0.35f, played.rightVolume, 0f);
        assertEquals(0, played.loop);
        assertFalse(second.exists());

        // The pool is released 6000 ms after its cue loads: 5999 ms keeps it, one more ms clears
        // the activity's field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5999));
        assertSame(pool, activity.soundPool);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNull(activity.soundPool);
    }

    @Test
    public void aFailedLoadPlaysNothingAndItsReleaseLeavesANewerPool() throws Exception {
        File failed = play(1f);
        SoundPool pool = activity.soundPool;
        // A failed load plays nothing but still deletes the file.
        shadowOf(pool).notifyPathLoaded(failed.getPath(), false);
        assertFalse(shadowOf(pool).wasPathPlayed(failed.getPath()));
        assertFalse(failed.exists());

        // The failed pool's release fires 6 s after its load, here 3 s after a newer play; the
        // release clears the field only while it still holds that pool, so the newer pool stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        play(1f);
        SoundPool newer = activity.soundPool;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(newer, activity.soundPool);
    }

    @Test
    public void focusIsRequestedOnceAndAbandonedWithTheSameRequest() {
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        assertEquals(true, Dart.call("setAudioFocus", "request", true).answers.get(0));
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        // The cue asks for transient focus that lets other audio duck.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, request.audioFocusRequest.getFocusGain());
        // A second request while focus is held makes no new request; the audio manager still shows
        // the first.
        assertEquals(true, Dart.call("setAudioFocus", "request", true).answers.get(0));
        assertSame(request, audio.getLastAudioFocusRequest());

        assertEquals(true, Dart.call("setAudioFocus", "request", false).answers.get(0));
        // Release abandons the exact request object that was granted and marks focus as not held.
        assertSame(request.audioFocusRequest, audio.getLastAbandonedAudioFocusRequest());
        assertFalse(AudioFocus.focusHeld);
    }

    @Test
    public void aDeniedOrLostFocusIsAskedForAgain() {
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        // A denied request answers false and is not kept, so the next call asks again and can be
        // granted.
        assertEquals(false, Dart.call("setAudioFocus", "request", true).answers.get(0));
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        assertEquals(true, Dart.call("setAudioFocus", "request", true).answers.get(0));
        ShadowAudioManager.AudioFocusRequest granted = audio.getLastAudioFocusRequest();

        // A permanent loss clears the held request, so the next call makes a new request object.
        granted.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(true, Dart.call("setAudioFocus", "request", true).answers.get(0));
        assertFalse(granted == audio.getLastAudioFocusRequest());
    }
}
