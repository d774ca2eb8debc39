/*
 * Stand-in for Guava's array-backed immutable map: keys and values alternate in one array.
 */
package app.collect;

public final class AvatarLoader {
    public final Object[] keysAndValues;
    public final int size;

    public AvatarLoader(Object[] keysAndValues, int size) {
        this.keysAndValues = keysAndValues;
        this.size = size;
    }
}
