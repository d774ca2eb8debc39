/*
 * Stand-in for the media session's listener set. No listener is attached here: queued events are
 * kept, with their event ids, in the order they were queued.
 */
package x0;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SessionListeners {
    public final List<Map.Entry<Integer, Object>> queued = new CopyOnWriteArrayList<>();

    public void queueEvent(int eventId, Object event) {
        queued.add(Map.entry(eventId, event));
    }
}
