/*
 * Passes the projection service's start result to a pending launch result exactly once, guarded by
 * a shared flag.
 */
package app.bootstrap;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import kotlin.jvm.internal.Ref;

import wa.ResultCallback;

public final class ProjectionResultReceiver extends ResultReceiver {
    public final Handler mainHandler;
    public final Ref.BooleanRef replied;
    public final com.valsaza.webrtc.utils.TimeoutTask timeout;
    public final ResultCallback pendingResult;

    public ProjectionResultReceiver(Handler handler, Ref.BooleanRef replied,
                                    com.valsaza.webrtc.utils.TimeoutTask timeout,
                                    ResultCallback result) {
        super(handler);
        this.mainHandler = handler;
        this.replied = replied;
        this.timeout = timeout;
        this.pendingResult = result;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Only the first reply counts. A reply arriving after the flag is set is ignored.
        if (replied.element) return;
        replied.element = true;
        // The timeout task is removed so it does not run after a reply.
        mainHandler.removeCallbacks(timeout);
        // RESULT_OK succeeds with true; any other code reports the projection_start error.
        if (resultCode == Activity.RESULT_OK) pendingResult.success(true);
        else pendingResult.error("projection_start",
                "Screen sharing service unavailable", null);
    }
}
