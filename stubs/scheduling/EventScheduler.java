/*
 * Stand-in for the transport library's event scheduler: the backends by name and the executor
 * that runs scheduled sends.
 */
package scheduling;

import backends.TransportBackend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class EventScheduler {
    public static final Logger LOG = Logger.getLogger(EventScheduler.class.getName());

    public final Map<String, TransportBackend> backends = new ConcurrentHashMap<>();
    public final Executor runner;

    public EventScheduler(Executor runner) {
        this.runner = runner;
    }
}
