/*
 * Stand-in for the Flutter engine's method-call Result: the reply the Dart side waits for.
 */
package wa;

public interface ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
