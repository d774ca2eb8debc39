/*
 * Stand-in for the immutable list type's array-backed form.
 */
package immutable;

import java.util.Collection;
import java.util.List;

public final class ArrayFrozenList<E> extends FrozenList<E> {
    private final List<E> items;

    ArrayFrozenList(Collection<? extends E> items) {
        this.items = List.copyOf(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
