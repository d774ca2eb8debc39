/*
 * Stand-in for the media player's audio sink release state: the lock, the number of audio track
 * releases still pending and the executor they run on.
 */
package sink;

import java.util.concurrent.ExecutorService;

public final class AudioReleaser {
    public static final Object lock = new Object();
    public static int pendingCount;
    public static ExecutorService executor;

    private AudioReleaser() {
    }
}
