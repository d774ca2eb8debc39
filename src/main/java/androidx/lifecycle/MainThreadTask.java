/*
 * Main-thread tasks of the call and message code, selected by kind. Kind 7 hands a message push
 * that arrived while the app is in the foreground to the Dart side, which shows it itself. Kind 8
 * adopts the outgoing connection Telecom created, if it is still the active one.
 */
package androidx.lifecycle;

import org.json.JSONObject;

import app.bootstrap.CallManager;
import app.bootstrap.NotificationCleaner;
import app.bootstrap.NuvlekConnection;
import wa.DartChannel;

public final class MainThreadTask implements Runnable {
    public final int kind;
    public final Object value;

    public MainThreadTask(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7: {
                DartChannel channel = NotificationCleaner.eventSink;
                if (channel != null) {
                    channel.invokeMethod("foregroundMessage", ((JSONObject) value).toString(), null);
                }
                return;
            }
            default: {
                NuvlekConnection connection = (NuvlekConnection) value;
                if (CallManager.activeConnection == connection) {
                    CallManager.adopt(connection);
                }
            }
        }
    }
}
