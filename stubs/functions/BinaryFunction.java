/*
 * Stand-in for a Kotlin two-argument function (Function2).
 */
package functions;

public interface BinaryFunction {
    Object invoke(Object first, Object second);
}
