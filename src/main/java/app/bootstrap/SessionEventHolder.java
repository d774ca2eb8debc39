/*
 * Static slots for the session event sink; SessionTask reads sink.
 */
package app.bootstrap;

import wa.DartChannel;

import java.lang.ref.WeakReference;

public abstract class SessionEventHolder {
    public static DartChannel sink;
    public static WeakReference sinkRef = new WeakReference(null);
}
