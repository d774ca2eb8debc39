/*
 * Task-completion listener that reports to a result callback: kind 0 passes on the task's value or
 * a push_unavailable error, and any other kind reports success with null whatever the task's
 * outcome.
 */
package app.call;

import k3.d_2;
import k3.p_2;
import x7.k_2;

public final class PushTokenListener implements d_2 {
    public final int kind;
    public final k_2 callback;

    public PushTokenListener(k_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void h(p_2 task) {
        k_2 result = this.callback;
        switch (kind) {
            case 0:
                if (task.l()) {
                    result.success(task.j());
                } else {
                    result.error("push_unavailable", "Push unavailable", null);
                }
                return;
            default:
                // getClass only rejects a null task.
                task.getClass();
                result.success(null);
                return;
        }
    }
}
