/*
 * Shared single-thread executor named by NamedThreadFactory(0); its tasks run one at a time in
 * submission order.
 */
package app.bootstrap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CallIo {
    public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
}
