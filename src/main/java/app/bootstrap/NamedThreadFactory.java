/*
 * Names each new thread by threadType: 0 gives the session I/O name and any other value the
 * audio-release name.
 */
package app.bootstrap;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int threadType;
    public NamedThreadFactory(int threadType) {
        this.threadType = threadType;
    }
    @Override
    public final Thread newThread(Runnable r) {
        switch(threadType) {
            case 0: {
                return new Thread(r, "nuvlek-session-io");
            }
            default: {
                return new Thread(r, "ExoPlayer:AudioTrackReleaseThread");
            }
        }
    }
}
