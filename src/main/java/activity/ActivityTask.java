/*
 * Runs one of two HostActivity actions when posted: kind 0 calls invalidateOptionsMenu, and any
 * other kind calls HostActivity.flushPending on the activity.
 */
package activity;

public final class ActivityTask implements Runnable {
    public final int kind;

    public final HostActivity activity;

    public ActivityTask(final HostActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.activity.invalidateOptionsMenu();
                return;
            default:
                HostActivity.flushPending(this.activity);
                return;
        }
    }
}
