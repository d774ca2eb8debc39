/*
 * Renamed Guava checkElementIndex, handing on to the JDK.
 */
package app.billing;

import java.util.Objects;

public final class IndexChecks {
    private IndexChecks() {
    }

    public static int checkElementIndex(int index, int size) {
        return Objects.checkIndex(index, size);
    }
}
