/*
 * Stand-in for the emoji library's font metadata loader. No downloadable-font provider exists
 * here, so a load reports that failure to its callback, on the loader's executor when one is set.
 */
package emoji;

import java.util.concurrent.ThreadPoolExecutor;

public final class FontMetadataLoader {
    public final Object lock = new Object();
    public ThreadPoolExecutor executor;

    public void load(LoadCallback callback) {
        ThreadPoolExecutor runner;
        synchronized (lock) {
            runner = executor;
        }
        Runnable fail = () -> callback.onFailed(new IllegalStateException("No emoji font provider"));
        if (runner != null) {
            runner.execute(fail);
        } else {
            fail.run();
        }
    }
}
