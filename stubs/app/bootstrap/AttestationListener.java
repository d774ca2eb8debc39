/*
 * Stand-in for the transport library's merged scheduler task. Kind 3 sends the event through the
 * backend that the target names; other kinds do nothing here.
 */
package app.bootstrap;

import scheduling.EventScheduler;

import transport.TransportEvent;
import transport.TransportTarget;

public final class AttestationListener implements Runnable {
    private final EventScheduler scheduler;
    private final TransportTarget target;
    private final TransportEvent event;
    private final int kind;

    public AttestationListener(EventScheduler scheduler, TransportTarget target, TransportEvent event, int kind) {
        this.scheduler = scheduler;
        this.target = target;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            scheduler.backends.get(target.backendName).send(event);
        }
    }
}
