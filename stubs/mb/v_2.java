/*
 * Renamed kotlin-stdlib setOf(vararg).
 */
package mb;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class v_2 {
    private v_2() {
    }

    public static <T> Set<T> b(T[] items) {
        return SetsKt.setOf(items);
    }
}
