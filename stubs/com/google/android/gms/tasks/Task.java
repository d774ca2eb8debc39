/*
 * Stand-in for the Play services Tasks API: a Task that ends once, in success, failure or
 * cancellation, and runs each listener for that outcome on the listener's executor, also when the
 * listener is added after the end.
 */
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class Task {
    private boolean done;
    private boolean canceled;
    private Object result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    public Task addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        return listen(executor, () -> {
            if (!canceled && exception == null) listener.onSuccess(result);
        });
    }

    public Task addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        return listen(executor, () -> {
            if (canceled) listener.onCanceled();
        });
    }

    public Task addOnFailureListener(Executor executor, OnFailureListener listener) {
        return listen(executor, () -> {
            if (exception != null) listener.onFailure(exception);
        });
    }

    public void setResult(Object value) {
        end(false, value, null);
    }

    /**
     * A null error is not rejected in this stub, unlike Play services, whose setException throws
     * there; the task then ends as a success with a null result.
     */
    public void setException(Exception error) {
        end(false, null, error);
    }

    public void cancel() {
        end(true, null, null);
    }

    private synchronized Task listen(Executor executor, Runnable call) {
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
