/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: getData() is the data message's key/value
 * pairs, without the transport's own google./gcm. entries.
 */
package messaging;

import android.os.Bundle;

import maps.DataMap;

public final class MessagePayload {
    private final DataMap data = new DataMap();

    public MessagePayload(Bundle extras) {
        if (extras == null) return;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                data.put(key, (String) value);
            }
        }
    }

    public DataMap getData() {
        return data;
    }
}
