/*
 * Pairs an executor, which the constructor requires to be non-null, with a HandlerExecutor
 * listener that isn't checked.
 */
package app.bootstrap;

import java.util.concurrent.Executor;

public final class TaskQueue {
    public final Executor executor;
    public final HandlerExecutor listener;

    public TaskQueue(Executor executor, HandlerExecutor listener) {
        executor.getClass();
        this.executor = executor;
        this.listener = listener;
    }
}
