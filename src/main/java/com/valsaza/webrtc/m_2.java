/*
 * Main-thread task of the push service. Kind 1 tells the Dart side that the push token changed, so
 * that it fetches and registers the new one.
 */
package com.valsaza.webrtc;

import app.bootstrap.NotificationCleaner;
import wa.DartChannel;

public final class m_2 implements Runnable {
    public final int kind;

    public m_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        DartChannel channel = NotificationCleaner.eventSink;
        if (channel != null) {
            channel.invokeMethod("pushTokenChanged", null, null);
        }
    }
}
