/*
 * Stand-in for the media player's merged task Runnable. Kind 3 opens the release signal it is
 * given; other kinds do nothing here.
 */
package player;

import sync.ReleaseSignal;

public final class PlayerTask implements Runnable {
    private final int kind;
    private final Object arg;

    public PlayerTask(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (kind == 3) {
            ((ReleaseSignal) arg).open();
        }
    }
}
