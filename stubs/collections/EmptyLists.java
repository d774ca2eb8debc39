/*
 * Renamed kotlin-stdlib EmptyList.
 */
package collections;

import java.util.Collections;
import java.util.List;

public final class EmptyLists {
    public static final List INSTANCE = Collections.emptyList();

    private EmptyLists() {
    }
}
