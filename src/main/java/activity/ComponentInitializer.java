/*
 * Produces a value for a HostActivity on demand, chosen by kind. Kind 0 reports the activity fully
 * drawn and returns Unit. Kind 1 builds a FullyDrawnState that runs a kind-0 initializer through
 * the activity's drawnExecutor. Kind 2 registers a new PendingListener and returns it. Other kinds
 * return a DeferredValue whose task flushes the activity's pending work.
 */
package activity;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.q_2;

import app.events.TaskRunner;

import functions.Producer;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import registry.PendingListener;

public final class ComponentInitializer implements Producer {
    public final int kind;

    public final HostActivity activity;

    public ComponentInitializer(final HostActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // functions.Producer
    public final Object produce() {
        switch (this.kind) {
            case 0:
                this.activity.reportFullyDrawn();
                return Unit.INSTANCE;
            case 1:
                return new FullyDrawnState(this.activity.drawnExecutor, new ComponentInitializer(this.activity, 0));
            case 2: {
                final PendingListener listener = new PendingListener();
                this.activity.a().a().c.b(listener);
                return listener;
            }
            default: {
                final HostActivity host = this.activity;
                final DeferredValue deferredValue = new DeferredValue(new ActivityTask(host, 1));
                // Below TIRAMISU the DeferredValue is returned with no lifecycle callback
                // attached.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        // Off the main thread, a TaskRunner posted to the main looper is handed
                        // the host and the value; the value is returned at once, before that task
                        // runs.
                        new Handler(Looper.getMainLooper()).post(new TaskRunner(11, host, deferredValue));
                    }
                    else {
                        host.lifecycleRegistry.a((q_2) (owner, event) -> HostActivity.notifyLifecycle(deferredValue, host, owner, event));
                    }
                }
                return deferredValue;
            }
        }
    }
}
