/*
 * Stand-in for the Play services Tasks API: a Task that ends once, in success, failure or
 * cancellation, and runs each listener for that outcome on the listener's executor, also when the
 * listener is added after the end.
 */
package a6;

import java.util.ArrayList;
import java.util.List;

public final class r_2 {
    private boolean done;
    private boolean canceled;
    private Object result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    public r_2 f(q_2 executor, g_2 listener) {
        return listen(executor, () -> {
            if (!canceled && exception == null) listener.c(result);
        });
    }

    public r_2 a(q_2 executor, f_2 listener) {
        return listen(executor, () -> {
            if (canceled) listener.l();
        });
    }

    public r_2 e(q_2 executor, d_2 listener) {
        return listen(executor, () -> {
            if (exception != null) listener.D(exception);
        });
    }

    public void setResult(Object value) {
        end(false, value, null);
    }

    public void setException(Exception error) {
        end(false, null, error);
    }

    public void cancel() {
        end(true, null, null);
    }

    private synchronized r_2 listen(q_2 executor, Runnable call) {
        Runnable task = () -> executor.execute(call);
        if (done) task.run();
        else waiting.add(task);
        return this;
    }

    private void end(boolean cancel, Object value, Exception error) {
        List<Runnable> run;
        synchronized (this) {
            if (done) throw new IllegalStateException("Task is already complete");
            done = true;
            canceled = cancel;
            result = value;
            exception = error;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable task : run) task.run();
    }
}
