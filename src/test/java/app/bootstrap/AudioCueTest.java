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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class AudioCueTest {
    MainActivity activity;

    @Before
    public void setUp() {
        AudioFocus.audioManager = null;
        AudioFocus.focusRequest = null;
        AudioFocus.focusHeld = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    File tempSound() throws Exception {
        return File.createTempFile("cue", ".ogg", activity.getCacheDir());
    }

    @Test
    public void aLoadedCuePlaysOnceThenItsPoolIsReleased() throws Exception {
        SoundPool pool = new SoundPool.Builder().build();
        activity.soundPool = pool;
        File file = tempSound();
        pool.setOnLoadCompleteListener(new SoundLoadListener(activity, file, 1.7f));
        int id = pool.load(file.getPath(), 1);
        shadowOf(pool).notifyPathLoaded(file.getPath(), true);

        ShadowSoundPool.Playback played = shadowOf(pool).getPathPlaybacks(file.getPath()).get(0);
        assertEquals(id, played.soundId);
        assertEquals(1.0f, played.leftVolume, 0f);
        assertEquals(1.0f, played.rightVolume, 0f);
        assertEquals(0, played.loop);
        assertFalse(file.exists());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5999));
        assertSame(pool, activity.soundPool);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNull(activity.soundPool);
    }

    @Test
    public void aFailedLoadOrAReplacedPoolPlaysNothing() throws Exception {
        SoundPool pool = new SoundPool.Builder().build();
        activity.soundPool = pool;
        File failed = tempSound();
        pool.setOnLoadCompleteListener(new SoundLoadListener(activity, failed, -0.5f));
        pool.load(failed.getPath(), 1);
        shadowOf(pool).notifyPathLoaded(failed.getPath(), false);
        assertFalse(shadowOf(pool).wasPathPlayed(failed.getPath()));
        assertFalse(failed.exists());

        // A newer pool replaces this one before the release is due: the newer one stays.
        SoundPool newer = new SoundPool.Builder().build();
        activity.soundPool = newer;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertSame(newer, activity.soundPool);

        File stale = tempSound();
        pool.setOnLoadCompleteListener(new SoundLoadListener(activity, stale, 1f));
        pool.load(stale.getPath(), 1);
        shadowOf(pool).notifyPathLoaded(stale.getPath(), true);
        assertFalse(shadowOf(pool).wasPathPlayed(stale.getPath()));
        assertTrue(stale.exists());
    }

    @Test
    public void focusIsRequestedOnceAndAbandonedWithTheSameRequest() {
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        assertTrue(AudioFocus.setAudioFocus(activity, true));
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, request.audioFocusRequest.getFocusGain());
        assertTrue(AudioFocus.setAudioFocus(activity, true));
        assertSame(request, audio.getLastAudioFocusRequest());

        assertTrue(AudioFocus.setAudioFocus(activity, false));
        assertSame(request.audioFocusRequest, audio.getLastAbandonedAudioFocusRequest());
        assertFalse(AudioFocus.focusHeld);
    }

    @Test
    public void aDeniedOrLostFocusIsAskedForAgain() {
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        assertFalse(AudioFocus.setAudioFocus(activity, true));
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        assertTrue(AudioFocus.setAudioFocus(activity, true));
        ShadowAudioManager.AudioFocusRequest granted = audio.getLastAudioFocusRequest();

        granted.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(AudioFocus.setAudioFocus(activity, true));
        assertFalse(granted == audio.getLastAudioFocusRequest());
    }
}
