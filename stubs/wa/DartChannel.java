/*
 * Stand-in for the Flutter engine's method channel to the Dart side. It carries calls both ways:
 * the app sends calls with invokeMethod, and the Dart side (none here, a test in its place)
 * receives them through the handler it sets with setHandler; the Dart side sends calls with
 * invokeFromDart, and the app answers them through the handler it sets with
 * setMethodCallHandler. App calls made before the Dart side sets its handler are kept and handed
 * to it, in order, when it sets one, as the engine keeps messages until the Dart side listens. A
 * Dart call with no app handler set is answered as not implemented.
 */
package wa;

import java.util.ArrayList;
import java.util.List;

public class DartChannel {
    public interface Handler {
        void onMethodCall(String method, Object arguments, ResultCallback result);
    }

    public final String name;
    private volatile Handler handler;
    private volatile Handler appHandler;
    private final List<Object[]> kept = new ArrayList<>();

    public DartChannel(String name) {
        this.name = name;
    }

    public void setHandler(Handler handler) {
        List<Object[]> calls;
        synchronized (kept) {
            this.handler = handler;
            calls = new ArrayList<>(kept);
            kept.clear();
        }
        for (Object[] call : calls) {
            handler.onMethodCall((String) call[0], call[1], (ResultCallback) call[2]);
        }
    }

    public void setMethodCallHandler(Handler handler) {
        this.appHandler = handler;
    }

    public void invokeMethod(String method, Object arguments, ResultCallback result) {
        Handler current;
        synchronized (kept) {
            current = handler;
            if (current == null) kept.add(new Object[]{method, arguments, result});
        }
        if (current != null) {
            current.onMethodCall(method, arguments, result);
        }
    }

    public void invokeFromDart(String method, Object arguments, ResultCallback result) {
        Handler current = appHandler;
        if (current != null) {
            current.onMethodCall(method, arguments, result);
        } else {
            result.notImplemented();
        }
    }
}
