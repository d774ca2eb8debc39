/*
 * Answers the caller when an integrity task fails, so a reply is still sent without a token. It
 * posts the params collected so far to result through NotificationCleaner.postEvent, along with
 * the handler and the completed flag. Both kind values take this path, and the exception itself is
 * not forwarded.
 */
package app.call;

import android.os.Handler;

import com.google.android.gms.tasks.OnFailureListener;

import app.bootstrap.NotificationCleaner;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** Replies with the values collected so far when an integrity task fails. */
public final class ResultFailureListener implements OnFailureListener {
    /**
     * Records which task the listener is attached to. It does not change what onFailure sends.
     */
    public final int kind; // 0 = token request, 1 = warm-up
    public final wa.ResultCallback result;
    public final Handler handler;
    public final AtomicBoolean completed;
    public final LinkedHashMap params;

    public ResultFailureListener(LinkedHashMap params, Handler handler, AtomicBoolean completed, wa.ResultCallback result, int kind) {
        this.kind = kind;
        this.params = params;
        this.handler = handler;
        this.completed = completed;
        this.result = result;
    }

    @Override
    public final void onFailure(final Exception exception) {
        switch (kind) {
            case 0:
                NotificationCleaner.postEvent(handler, completed, result, params);
                break;
            default:
                NotificationCleaner.postEvent(handler, completed, result, params);
                break;
        }
    }

}
