/*
 * Stand-in for Play Billing's thread-body wrapper: runs the wrapped task.
 */
package threading;

public final class NamedRunnable implements Runnable {
    public final Runnable task;
    public final int kind;

    public NamedRunnable(Runnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        task.run();
    }
}
