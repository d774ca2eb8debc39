/*
 * Renamed kotlin-stdlib FunctionBase (a function with an arity).
 */
package functions;

public interface FunctionBase extends kotlin.jvm.internal.FunctionBase {
}
