/*
 * Runnable selected by kind. Kind 0 removes sessionId from CallRegistry.pendingCalls. Any other kind
 * sends an "ended" event whose map holds only session_id to the current SessionEventHolder.sink,
 * and does nothing when no sink is set.
 */
package app.bootstrap;

import wa.DartChannel;

import java.util.Collections;

public final class SessionTask implements Runnable {
    public final int kind;
    public final String sessionId;
    public SessionTask(String sessionId, int kind) {
        this.kind = kind;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0: {
                CallRegistry.pendingCalls.remove(sessionId);
                return;
            }
            default: {
                DartChannel channel = SessionEventHolder.sink;
                if (channel != null) {
                    channel.invokeMethod("ended", Collections.singletonMap("session_id", sessionId), null);
                }

            }
        }
    }
}
