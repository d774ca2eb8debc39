/*
 * Wraps one of three deferred actions, chosen by kind, in a Runnable that can be posted and run
 * later. Kind 0 hands a canceled result for a failed IntentSender launch to a ResultRegistry. Kind
 * 1 unloads a sound from a SoundPool. Any other kind stores the payload in an ItemSink under the
 * code. Owner and payload are typed Object and cast only in run, so the kind must match the
 * objects passed in or run throws ClassCastException.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.media.SoundPool;

import com.seldevex.nuvlek.MainActivity;

import store.ItemSink;

import ui.DeferredUpdate;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final int code;
    public final Object payload;

    /**
     * Fixes kind at 1, so run treats owner as the activity, payload as its pool and code as the
     * sound id to unload.
     */
    public ActionRunnable(final MainActivity owner, final SoundPool payload, final int code) {
        this.kind = 1;
        this.owner = owner;
        this.payload = payload;
        this.code = code;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                final ResultRegistry registry = (ResultRegistry) this.owner;
                final IntentSender.SendIntentException extra = (IntentSender.SendIntentException) this.payload;
                // Reports a failed IntentSender start as RESULT_CANCELED, with the exception in the
                // extras.
                final Intent intent = new Intent()
                        .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", extra);
                // The request code is passed through unchanged, so the registry can match the
                // canceled result to the launch that failed.
                registry.dispatchResult(this.code, Activity.RESULT_CANCELED, intent);
                return;
            }
            case 1: {
                final MainActivity activity = (MainActivity) this.owner;
                final SoundPool soundPool = (SoundPool) this.payload;
                // Unload only if the activity still uses this pool.
                if (activity.soundPool == soundPool) {
                    soundPool.unload(this.code);
                }
                return;
            }
            // Covers every kind other than 0 and 1; owner must be a DeferredUpdate whose target is
            // an ItemSink.
            default:
                ((ItemSink) ((DeferredUpdate) this.owner).target).put(this.code, this.payload);
                return;
        }
    }

    /**
     * The argument order (code, kind, owner, payload) differs from the field order, so callers
     * must pass the code first.
     */
    public ActionRunnable(final int code, final int kind, final Object owner, final Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.code = code;
        this.payload = payload;
    }
}
