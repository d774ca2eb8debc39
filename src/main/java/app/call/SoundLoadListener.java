/*
 * Handles SoundPool load completion for cues registered in MainActivity.cues: a known sample that
 * loads is played once, its source file is deleted, and an unknown or failed sample is unloaded.
 */
package app.call;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import com.seldevex.nuvlek.MainActivity;

import activity.ActionRunnable;
import k8.c_2;

import java.io.File;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final MainActivity activity;

    public SoundLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.media.SoundPool.OnLoadCompleteListener
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        MainActivity mainActivity = activity;
        // remove rather than get, so each sample id is handled at most once.
        c_2 cue = (c_2) mainActivity.cues.remove(Integer.valueOf(sampleId));
        if (cue == null) {
            soundPool.unload(sampleId);
            return;
        }
        Object volume = cue.d;
        ((File) cue.c).delete();
        // Status 0 means the load succeeded; playback uses cue.d for both channel volumes,
        // priority 1, no loop and normal rate, then ActionRunnable is posted 1.5 s later on the
        // main thread.
        if (status == 0) {
            float floatValue = ((Number) volume).floatValue();
            soundPool.play(sampleId, floatValue, floatValue, 1, 0, 1.0f);
            new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(mainActivity, soundPool, sampleId), 1500L);
        } else {
            soundPool.unload(sampleId);
        }
    }
}
