/*
 * Holds a call id and a hold flag for later running. When run, it sends the flag to the Dart side
 * as a "callHeld" event, but only if that id still equals CallManager's active session id.
 */
package app.call;

import app.bootstrap.NotificationCleaner;

import kotlin.jvm.internal.Intrinsics;

import wa.DartChannel;

public final class CallHeldRunnable implements Runnable {

    public final String callId;
    public final boolean isHeld;

    public CallHeldRunnable(final String callId, final boolean isHeld) {
        this.callId = callId;
        this.isHeld = isHeld;
    }

    @Override
    public void run() {
        // The id is compared when the task runs, not when it is built. A task queued for a call
        // that has since ended or been replaced therefore sends nothing.
        if (Intrinsics.areEqual(app.bootstrap.CallManager.activeSessionId, callId)) {
            DartChannel listener = NotificationCleaner.eventSink;
            if (listener != null) {
                listener.invokeMethod("callHeld", isHeld, null);
            }
        }
    }
}
