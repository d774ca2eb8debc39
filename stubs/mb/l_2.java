/*
 * Renamed kotlin-stdlib collectionSizeOrDefault(10).
 */
package mb;

import java.util.Collection;

public final class l_2 {
    private l_2() {
    }

    public static int e(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
