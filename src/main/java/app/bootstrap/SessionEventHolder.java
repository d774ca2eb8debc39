/*
 * Static slots for the session event sink; SessionTask reads sink.
 */
package app.bootstrap;

import events.EventSender;

import java.lang.ref.WeakReference;

public abstract class SessionEventHolder {
    public static EventSender sink;
    public static WeakReference sinkRef = new WeakReference(null);
}
