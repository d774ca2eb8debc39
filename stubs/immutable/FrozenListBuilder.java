/*
 * Stand-in for the immutable list type's builder.
 */
package immutable;

import java.util.ArrayList;
import java.util.List;

public final class FrozenListBuilder<E> {
    private final List<E> items = new ArrayList<>();

    public ArrayFrozenList<E> build() {
        return new ArrayFrozenList<>(items);
    }
}
