package testing;

import java.util.List;

import app.bootstrap.CallManager;
import app.bootstrap.CallRegistry;
import app.bootstrap.NotificationCleaner;
import wa.DartChannel;

/** The call state that lives in static fields, cleared between tests. */
public final class Calls {
    /**
     * Clears CallManager's and CallRegistry's state and gives the app a new call channel whose
     * Dart side records each call as method=arguments in events.
     */
    public static void reset(List<String> events) {
        CallManager.removeModeListener();
        CallManager.activeSessionId = null;
        CallManager.activeConnection = null;
        CallManager.onHold = false;
        CallManager.telecomMode = false;
        CallManager.proximityLock = null;
        CallManager.lastRouteSpeaker = null;
        CallRegistry.connections.clear();
        NotificationCleaner.eventSink = new DartChannel("calls");
        NotificationCleaner.eventSink.setHandler((method, args, result) -> events.add(method + "=" + args));
    }
}
