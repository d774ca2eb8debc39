/*
 * Renamed kotlin-stdlib listOfNotNull(vararg).
 */
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListBuilders {
    private ListBuilders() {
    }

    public static <T> List<T> listOfNonNull(T[] items) {
        return CollectionsKt.listOfNotNull(items);
    }
}
