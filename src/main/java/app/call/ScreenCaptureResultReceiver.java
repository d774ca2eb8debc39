/*
 * Turns the result of a screen-capture start request into a single answer on result. The first
 * callback sets the shared pending flag and cancels the pending timeout runnable on handler.
 * RESULT_OK then reports success(true), and any other code reports the projection_start error.
 */
package app.call;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import wa.ResultCallback;
import kotlin.jvm.internal.Ref;

public final class ScreenCaptureResultReceiver extends ResultReceiver {

    public final Ref.BooleanRef pending;

    public final com.valsaza.webrtc.utils.TimeoutTask timeoutRunnable;

    public final ResultCallback result;

    public final Handler handler;

    public ScreenCaptureResultReceiver(Handler handler, Ref.BooleanRef pending,
            com.valsaza.webrtc.utils.TimeoutTask timeoutRunnable, ResultCallback result) {
        // Passing the handler to ResultReceiver makes onReceiveResult run on that handler's
        // thread.
        super(handler);
        this.handler = handler;
        this.pending = pending;
        this.timeoutRunnable = timeoutRunnable;
        this.result = result;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        // The flag is a shared Ref, so once it is true any later callback sends nothing and result
        // is answered at most once from here.
        if (pending.element) return;
        pending.element = true;
        // Removes the queued timeout so it does not fire after this result has been delivered.
        handler.removeCallbacks(timeoutRunnable);
        if (resultCode == android.app.Activity.RESULT_OK) {
            result.success(Boolean.valueOf(true));
        } else {
            result.error("projection_start", "Screen sharing service unavailable", null);
        }
    }

}
