/*
 * Renamed kotlin-stdlib collection helpers (distinct, toList, sortedWith, take).
 */
package mb;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class j_2 {
    private j_2() {
    }

    public static List p(Iterable items) {
        return CollectionsKt.distinct(items);
    }

    public static List n(Iterable items) {
        return CollectionsKt.toList(items);
    }

    public static List k(Iterable items, Comparator comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    public static List l(Iterable items, int count) {
        return CollectionsKt.take(items, count);
    }
}
