/*
 * Wraps one of two deferred actions chosen by kind. Kind 0, built with a ResultRegistry, settles a
 * request code that has no result data: it looks up the key registered for index, then either
 * records a null parsed result or passes null to a waiting callback. Kind 1, built with a platform
 * object, turns the system UI flags in index into a SystemChrome.systemUIChange call on the
 * bridge's method channel.
 */
package activity;

import app.billing.ConstructorTag;

import bridge.CallEventListener;

import channels.PlatformBridge;

import java.util.Arrays;

import result.CallbackEntry;
import result.ResultCallback;

public final class PendingRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final int index;

    public PendingRunnable(final ResultRegistry owner, final int index, final ConstructorTag tag) {
        this.kind = 0;
        this.owner = owner;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                final ResultRegistry registry = (ResultRegistry) this.owner;
                final String key = (String) registry.keyByRequestCode.get(this.index);
                // A request code with no registered key does nothing.
                if (key != null) {
                    final CallbackEntry entry = (CallbackEntry) registry.callbacks.get(key);
                    // With no callback registered yet, any stored pending result for the key is
                    // dropped and null is recorded under the key in parsedResults.
                    if ((entry != null ? entry.callback : null) == null) {
                        registry.pendingResults.remove(key);
                        registry.parsedResults.put(key, null);
                    } else {
                        final ResultCallback callback = entry.callback;
                        // The callback gets null only if the key was still in launchedKeys; the
                        // key is removed first, so a second run for the same code does not call it
                        // again.
                        if (registry.launchedKeys.remove(key)) {
                            callback.onResult(null);
                        }
                    }
                }
                return;
            }
            default: {
                final io.flutter.plugin.platform.d_2 platform = (io.flutter.plugin.platform.d_2) this.owner;
                // Bit 4 set: the system UI is hidden.
                final int flags = this.index & 0x4;
                final PlatformBridge bridge = platform.b.b;
                // The argument is a one-element list, false when the 0x4 bit is set and true
                // otherwise, and no result handler is passed.
                if (flags != 0) {
                    ((CallEventListener) bridge.methodChannel).invokeMethod("SystemChrome.systemUIChange", Arrays.asList(new Boolean[]{Boolean.FALSE}), null);
                }
                else {
                    ((CallEventListener) bridge.methodChannel).invokeMethod("SystemChrome.systemUIChange", Arrays.asList(new Boolean[]{Boolean.TRUE}), null);
                }
                return;
            }
        }
    }

    public PendingRunnable(final io.flutter.plugin.platform.d_2 owner, final int index) {
        this.kind = 1;
        this.owner = owner;
        this.index = index;
    }
}
