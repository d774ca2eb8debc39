/*
 * Stand-in for the emoji library's load callback: a failed load is passed to the listener, and the
 * executor, which no load uses any more, is shut down.
 */
package emoji;

import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback;

import java.util.concurrent.ThreadPoolExecutor;

public final class LoadCallback {
    private final MetadataRepoLoaderCallback listener;
    private final ThreadPoolExecutor executor;

    public LoadCallback(MetadataRepoLoaderCallback listener, ThreadPoolExecutor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    public void onFailed(Throwable error) {
        try {
            listener.onFailed(error);
        } finally {
            executor.shutdown();
        }
    }
}
