/*
 * Plays a freshly loaded sound once, if it belongs to the activity's current SoundPool.
 */
package app.bootstrap;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import com.seldevex.nuvlek.MainActivity;
import kotlin.ranges.RangesKt;

import java.io.File;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final MainActivity activity;
    public final File tempFile;
    public final float volume;

    public SoundLoadListener(MainActivity activity, File tempFile, float volume) {
        this.activity = activity;
        this.tempFile = tempFile;
        this.volume = volume;
    }

    @Override
    public final void onLoadComplete(SoundPool pool, int soundId, int status) {
        // A load finishing on a pool the activity has since replaced is ignored, and its temp file
        // is left in place.
        if (activity.soundPool != pool) return;
        // The temp file is deleted whether or not loading succeeded; only status 0 leads to
        // playback.
        tempFile.delete();
        if (status == 0) {
            // Both channels get the volume passed through RangesKt.coerceIn with bounds 0 and 1. The sound
            // plays at priority 1 with loop 0, meaning one play and no repeat, at normal rate.
            pool.play(soundId, RangesKt.coerceIn(volume, 0.0f, 1.0f), RangesKt.coerceIn(volume, 0.0f, 1.0f), 1, 0, 1.0f);
        }
        // A follow-up task for this activity and pool is posted to the main thread 6000 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(new com.valsaza.webrtc.audio.DeferredTask(11, activity, pool), 6000L);
    }
}
