/*
 * Stand-in for Guava's immutable list base: an unmodifiable list that may expose the array behind
 * it.
 */
package app.collect;

import java.util.AbstractList;

public abstract class ImmutableListBase extends AbstractList<Object> {
    public int copyIntoArray(Object[] array) {
        int size = size();
        for (int i = 0; i < size; i++) {
            array[i] = get(i);
        }
        return size;
    }

    /**
     * Null when no array stands behind the list; then the bounds below are not used.
     */
    public Object[] internalArray() {
        return null;
    }

    public int internalArrayStart() {
        throw new UnsupportedOperationException();
    }

    public int internalArrayEnd() {
        throw new UnsupportedOperationException();
    }
}
