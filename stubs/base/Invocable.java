/*
 * Stand-in for the outside marker of invocable function objects (type only).
 */
package base;

public interface Invocable {
}
