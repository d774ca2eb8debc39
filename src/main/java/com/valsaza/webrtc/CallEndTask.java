/*
 * Tells the Dart side that a Telecom call ended. Kind 3: the call the app had adopted ended, so the
 * app hangs up. Kind 2: an incoming call ended before the app adopted it, so the ringing screen
 * goes.
 */
package com.valsaza.webrtc;

import app.bootstrap.NotificationCleaner;
import wa.DartChannel;

public final class CallEndTask implements Runnable {
    public final int kind;

    public CallEndTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        DartChannel channel = NotificationCleaner.eventSink;
        if (channel != null) {
            channel.invokeMethod(kind == 3 ? "telecomCallEnded" : "incomingCallEnded", null, null);
        }
    }
}
