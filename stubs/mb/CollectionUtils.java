/*
 * Renamed kotlin-stdlib first().
 */
package mb;

import kotlin.collections.CollectionsKt;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static Object first(Iterable items) {
        return CollectionsKt.first(items);
    }
}
