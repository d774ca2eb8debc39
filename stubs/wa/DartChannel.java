/*
 * Stand-in for the Flutter engine's method channel to the Dart side. It carries calls both ways:
 * the app sends calls with invokeMethod, and the Dart side (none here, a test in its place)
 * receives them through the handler it sets with setHandler; the Dart side sends calls with
 * invokeFromDart, and the app answers them through the handler it sets with
 * setMethodCallHandler. Of the app calls made before the Dart side sets its handler only the
 * newest is kept and handed to it when it sets one, as the engine's channel buffer keeps one
 * message per channel and drops the older. A Dart call with no app handler set is answered as
 * not implemented.
 */
package wa;

public class DartChannel {
    public interface Handler {
        void onMethodCall(String method, Object arguments, ResultCallback result);
    }

    public final String name;
    private volatile Handler handler;
    private volatile Handler appHandler;
    private final Object lock = new Object();
    private Object[] kept;

    public DartChannel(String name) {
        this.name = name;
    }

    public void setHandler(Handler handler) {
        Object[] call;
        synchronized (lock) {
            this.handler = handler;
            call = kept;
            kept = null;
        }
        if (call != null) {
            handler.onMethodCall((String) call[0], call[1], (ResultCallback) call[2]);
        }
    }

    public void setMethodCallHandler(Handler handler) {
        this.appHandler = handler;
    }

    public void invokeMethod(String method, Object arguments, ResultCallback result) {
        Handler current;
        synchronized (lock) {
            current = handler;
            if (current == null) kept = new Object[]{method, arguments, result};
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
