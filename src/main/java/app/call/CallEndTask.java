package app.call;

import app.bootstrap.CallRegistry;
import app.bootstrap.SessionEventHolder;

import wa.DartChannel;

import java.util.Collections;

/**
 * kind 0 removes the call id from CallRegistry.pendingCalls, so that call may notify again. Other
 * kinds send "ended" with the session id when a listener is set.
 */
public final class CallEndTask implements Runnable {
    public final int kind;
    public final String sessionId;

    public CallEndTask(String sessionId, int kind) {
        this.kind = kind;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CallRegistry.pendingCalls.remove(this.sessionId);
                break;
            default:
                DartChannel listener = SessionEventHolder.sink;
                if (listener != null) {
                    listener.invokeMethod("ended", Collections.singletonMap("session_id", this.sessionId), null);
                }
                break;
        }
    }
}
