/*
 * Stand-in for the transport library's backend: it sends one event.
 */
package backends;

import transport.TransportEvent;

public interface TransportBackend {
    void send(TransportEvent event);
}
