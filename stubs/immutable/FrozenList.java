/*
 * Stand-in for the immutable list type that the media player uses; copies go through the JDK.
 */
package immutable;

import java.util.AbstractList;
import java.util.Collection;

public abstract class FrozenList<E> extends AbstractList<E> {
    public static <E> FrozenList<E> copyOf(Collection<? extends E> items) {
        return new ArrayFrozenList<>(items);
    }
}
