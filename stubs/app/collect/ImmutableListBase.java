/*
 * Stand-in for Guava's immutable list base: an unmodifiable list that may expose the array behind
 * it.
 */
package app.collect;

import java.util.AbstractList;

public abstract class ImmutableListBase extends AbstractList<Object> {
    public abstract int copyIntoArray(Object[] array);

    public abstract Object[] internalArray();

    public abstract int internalArrayStart();

    public abstract int internalArrayEnd();
}
