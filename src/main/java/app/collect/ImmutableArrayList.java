/*
 * Immutable list over the first size slots of an array that it keeps by reference, so the array
 * must not be changed afterwards. get bounds-checks against size and throws NullPointerException
 * on a null slot. copyIntoArray and the internal-array accessors expose the same 0 to size range.
 */
package app.collect;

import java.util.Objects;

public final class ImmutableArrayList extends ImmutableListBase {
    public static final ImmutableArrayList EMPTY = new ImmutableArrayList(0, new Object[0]);
    public final transient Object[] elements;
    public final transient int size;

    public ImmutableArrayList(int size, Object[] array) {
        elements = array;
        this.size = size;
    }

    @Override
    public final int copyIntoArray(Object[] array) {
        System.arraycopy(elements, 0, array, 0, size);
        return size;
    }

    @Override
    public final Object get(int index) {
        Objects.checkIndex(index, size);
        Object element = elements[index];
        if (element == null) throw null;
        return element;
    }

    @Override
    public final int internalArrayEnd() {
        return size;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final Object[] internalArray() {
        return elements;
    }

    @Override
    public final int size() {
        return size;
    }
}
