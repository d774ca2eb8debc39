/*
 * Plays a soundboard sample once it has loaded, but only while the pool that loaded it is still
 * the activity's soundboardPool; otherwise the callback does nothing and the file is left in
 * place.
 */
package app.call;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import com.seldevex.nuvlek.MainActivity;

import app.events.TaskRunner;
import app.billing.p_2;

import java.io.File;

public final class SoundPlayListener implements SoundPool.OnLoadCompleteListener {
    public final MainActivity activity;
    public final File file;
    public final float volume;

    public SoundPlayListener(MainActivity activity, File file, float volume) {
        this.activity = activity;
        this.file = file;
        this.volume = volume;
    }

    @Override // android.media.SoundPool.OnLoadCompleteListener
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        MainActivity mainActivity = activity;
        if (mainActivity.soundboardPool == soundPool) {
            file.delete();
            if (status == 0) {
                float level = volume;
                // Both channels get the same p_2.a(level, 0, 1) value, with priority 1, no loop
                // and rate 1.0.
                soundPool.play(sampleId, p_2.a(level, 0.0f, 1.0f), p_2.a(level, 0.0f, 1.0f), 1, 0, 1.0f);
            }
            // Posted 6000 ms later on the main thread whether or not the load succeeded.
            new Handler(Looper.getMainLooper()).postDelayed(new TaskRunner(19, mainActivity, soundPool), 6000L);
        }
    }
}
