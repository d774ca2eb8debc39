package app.call;

import app.billing.CallEventBus;

import util.StringMatcher;

import channel.CallEventListener;

/**
 * Forwards a hold change only while callId still matches the current session, so posts that arrive
 * after the call ended are dropped.
 */
public final class CallHeldRunnable implements Runnable {

    public final String callId;
    public final boolean isHeld;

    public CallHeldRunnable(final String callId, final boolean isHeld) {
        this.callId = callId;
        this.isHeld = isHeld;
    }

    @Override
    public void run() {
        if (StringMatcher.matches(CallManager.sessionId, callId)) {
            CallEventListener listener = CallEventBus.listener;
            if (listener != null) {
                listener.onEvent("callHeld", isHeld, null);
            }
        }
    }
}
