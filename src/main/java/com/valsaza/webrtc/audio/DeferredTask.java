/*
 * Delayed and cross-thread tasks of the call and sound code, selected by kind. Kind 9 removes an
 * incoming-call notification whose ring time ran out; kind 11 frees a sound pool the activity no
 * longer replaced; kind 12 answers a Dart result with a kotlin.Result value; kind 21 answers it
 * with an error.
 */
package com.valsaza.webrtc.audio;

import android.app.NotificationManager;
import android.media.SoundPool;

import com.seldevex.nuvlek.MainActivity;

import kotlin.Result;
import wa.ResultCallback;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DeferredTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9:
                ((NotificationManager) first).cancel((String) second, 703);
                return;
            case 11: {
                MainActivity activity = (MainActivity) first;
                SoundPool pool = (SoundPool) second;
                if (activity.soundPool == pool) {
                    activity.soundPool = null;
                    pool.release();
                }
                return;
            }
            case 12: {
                ResultCallback result = (ResultCallback) first;
                if (second instanceof Result.Failure) {
                    Throwable error = ((Result.Failure) second).exception;
                    result.error("error", error.toString(), null);
                } else {
                    result.success(second);
                }
                return;
            }
            default:
                ((ResultCallback) first).error("error", second.toString(), null);
        }
    }
}
