/*
 * Stand-in for the transport library's delivery backend. No server is reached here: decorate adds
 * the device's release and model to an event, and send keeps the event in the delivered list.
 */
package delivery;

import android.os.Build;

import backends.TransportBackend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import transport.TransportEvent;

public final class DeliveryBackend implements TransportBackend {
    public final List<TransportEvent> delivered = new CopyOnWriteArrayList<>();

    public TransportEvent decorate(TransportEvent event) {
        Map<String, String> metadata = new HashMap<>(event.metadata);
        metadata.put("sdk-version", String.valueOf(Build.VERSION.SDK_INT));
        metadata.put("model", String.valueOf(Build.MODEL));
        return new TransportEvent(event.payload, metadata);
    }

    @Override
    public void send(TransportEvent event) {
        delivered.add(event);
    }
}
