/*
 * Stand-in for the Flutter engine's one-argument asset-key lookup (a Kotlin Function1).
 */
package functions;

public interface KeyFunction {
    Object apply(Object key);
}
