/*
 * Stand-in for the media player's condition variable: it is opened once an audio track release
 * has finished.
 */
package sync;

public final class ReleaseSignal {
    private boolean open;

    public synchronized void open() {
        open = true;
    }
}
