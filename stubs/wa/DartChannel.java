/*
 * Stand-in for the Flutter engine's method channel to the Dart side. It carries calls both ways:
 * the app sends calls with invokeMethod, and the Dart side (none here, a test in its place)
 * receives them through the handler it sets with setHandler; the Dart side sends calls with
 * invokeFromDart, and the app answers them through the handler it sets with
 * setMethodCallHandler. With no handler set an app call is dropped, as a channel with no listener
 * drops it, and a Dart call is answered as not implemented.
 */
package wa;

public class DartChannel {
    public interface Handler {
        void onMethodCall(String method, Object arguments, ResultCallback result);
    }

    public final String name;
    private volatile Handler handler;
    private volatile Handler appHandler;

    public DartChannel(String name) {
        this.name = name;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setMethodCallHandler(Handler handler) {
        this.appHandler = handler;
    }

    public void invokeMethod(String method, Object arguments, ResultCallback result) {
        Handler current = handler;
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
