/*
 * Main-thread task that tells the Dart side of an event with no arguments, chosen by kind. Kind 1:
 * the push token changed, so the Dart side fetches and registers the new one. Kind 3: the Telecom
 * call the app had adopted ended, so the app hangs up. Kind 2: an incoming call ended before the
 * app adopted it, so the ringing screen goes.
 */
package com.valsaza.webrtc;

import app.bootstrap.NotificationCleaner;
import wa.DartChannel;

public class DartEventTask implements Runnable {
    public final int kind;

    public DartEventTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        DartChannel channel = NotificationCleaner.eventSink;
        if (channel != null) {
            channel.invokeMethod(kind == 1 ? "pushTokenChanged" : kind == 3 ? "telecomCallEnded" : "incomingCallEnded", null, null);
        }
    }
}
