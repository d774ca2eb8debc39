package app.call;

import app.bootstrap.CallRegistry;
import app.bootstrap.SessionEventHolder;

import wa.DartChannel;

import java.util.Collections;
import java.util.Map;

/**
 * kind 0 removes the call id from the ended set, so that call may notify again. Other kinds send
 * "ended" with the session id when a listener is set.
 */
public final class CallEndTask implements Runnable {
    public final int kind;
    public final String sessionId;

    public CallEndTask(String value, int i) {
        this.kind = i;
        this.sessionId = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String callId = this.sessionId;
                CallRegistry.pendingCalls.remove(callId);
                break;
            default:
                DartChannel listener = SessionEventHolder.sink;
                if (listener != null) {
                    Map map = Collections.singletonMap("session_id", this.sessionId);
                    listener.invokeMethod("ended", map, null);
                }
                break;
        }
    }
}
