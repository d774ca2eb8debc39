/*
 * Defers a state change to the handler it is posted on. CallManager.setHeld posts kind 0 with a
 * session id and the new hold flag.
 */
package app.bootstrap;

import java.util.Objects;

import t1.SessionHolder;
import wa.DartChannel;
import x0.SessionComponents;
import x0.SessionState;
import x0.ValueEvent;

/** Runnable that reports a hold change (kind 0) or updates a session flag (other kinds). */
public final class PendingEvent implements Runnable {
    public final int kind;
    public final Object payload;
    public final boolean flag;

    public PendingEvent(Object payload, boolean flag, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                String sessionId = (String) payload;
                boolean held = flag;
                // The session is checked again when the task runs. A hold change posted for a call
                // that has since ended or been replaced is dropped.
                if (Objects.equals(CallManager.activeSessionId, sessionId)) {
                    DartChannel channel = NotificationCleaner.eventSink;
                    // Nothing is sent while no channel is set.
                    if (channel != null) {
                        channel.invokeMethod("callHeld", held, null);
                    }
                }
            }
            default -> {
                var holder = (SessionHolder) payload;
                boolean enabled = flag;
                SessionComponents components = holder.components;
                SessionState state = components.state;
                // Event 23 is queued only when the flag actually changes, so repeat runs with the
                // same value notify no listeners.
                if (state.enabled != enabled) {
                    state.enabled = enabled;
                    state.listeners.queueEvent(23, new ValueEvent(enabled));
                }
            }
        }
    }
}
