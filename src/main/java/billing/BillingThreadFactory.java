/*
 * Creates threads through the platform default factory and then renames them. The billing-client
 * constructor numbers threads from a shared counter. The string constructor gives every thread the
 * same fixed name and first wraps the task in a NamedRunnable.
 */
package billing;

import threading.NamedRunnable;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillingThreadFactory implements ThreadFactory {
    public final int mode;
    // a thread counter in mode 0, a fixed thread name otherwise
    public final Serializable nameSource;
    public final ThreadFactory baseFactory;

    /**
     * The billingClient argument is not stored; it only selects the counting mode, with the
     * counter starting at 1.
     */
    public BillingThreadFactory(BillingClient billingClient) {
        this.mode = 0;
        this.baseFactory = Executors.defaultThreadFactory();
        this.nameSource = new AtomicInteger(1);
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        switch (this.mode) {
            case 0:
                AtomicInteger counter = (AtomicInteger) this.nameSource;
                Thread countedThread = this.baseFactory.newThread(runnable);
                // getAndIncrement is atomic, so concurrent calls get distinct numbers: the first
                // thread is PlayBillingLibrary-1, the next PlayBillingLibrary-2.
                countedThread.setName("PlayBillingLibrary-" + counter.getAndIncrement());
                return countedThread;
            default:
                // In this mode every thread gets the same name.
                Thread namedThread = this.baseFactory.newThread(new NamedRunnable(runnable, 0));
                namedThread.setName((String) this.nameSource);
                return namedThread;
        }
    }

    public BillingThreadFactory(String threadName) {
        this.mode = 1;
        this.baseFactory = Executors.defaultThreadFactory();
        this.nameSource = threadName;
    }
}
