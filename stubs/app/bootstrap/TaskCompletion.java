/*
 * Stand-in for the Play services Tasks API's TaskCompletionSource, as the messaging service uses
 * it: complete() ends the work once and runs what waits on it.
 */
package app.bootstrap;

public final class TaskCompletion {
    private Runnable onComplete;

    public TaskCompletion(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    public synchronized void complete(Object result) {
        if (onComplete == null) return;
        Runnable run = onComplete;
        onComplete = null;
        run.run();
    }
}
