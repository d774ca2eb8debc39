/*
 * Stand-in for the outside merged initializer of defaults (type only: it keeps its kind).
 */
package factories;

public final class Initializer {
    public final int kind;

    public Initializer(int kind) {
        this.kind = kind;
    }
}
