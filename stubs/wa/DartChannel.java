/*
 * Stand-in for the Flutter engine's method channel to the Dart side. The app sends calls with
 * invokeMethod; the Dart side (none here, a test in its place) receives them through the handler
 * it sets. With no handler set the call is dropped, as a channel with no listener drops it.
 */
package wa;

public class DartChannel {
    public interface Handler {
        void onMethodCall(String method, Object arguments, ResultCallback result);
    }

    public final String name;
    private volatile Handler handler;

    public DartChannel(String name) {
        this.name = name;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void invokeMethod(String method, Object arguments, ResultCallback result) {
        Handler current = handler;
        if (current != null) {
            current.onMethodCall(method, arguments, result);
        }
    }
}
