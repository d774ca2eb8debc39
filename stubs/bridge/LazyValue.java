/*
 * Stand-in for the outside lazy holder of a default value (type only: it keeps its initializer).
 */
package bridge;

public final class LazyValue {
    public final Object initializer;

    public LazyValue(Object initializer) {
        this.initializer = initializer;
    }
}
