package app.call;

import java.lang.ref.WeakReference;

public abstract class PluginHolder {

    /**
     * A plain static with a strong reference, unlike pluginRef.
     */
    public static wa.DartChannel current;

    // Weak reference; empty until set.
    public static WeakReference pluginRef = new WeakReference<>(null);

}
