/*
 * Renamed kotlin-stdlib coerceIn for ints.
 */
package app.billing;

import kotlin.ranges.RangesKt;

public final class Ranges {
    private Ranges() {
    }

    public static int clamp(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
