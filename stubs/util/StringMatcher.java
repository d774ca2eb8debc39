/*
 * Renamed kotlin-stdlib Intrinsics.areEqual.
 */
package util;

import kotlin.jvm.internal.Intrinsics;

public final class StringMatcher {
    private StringMatcher() {
    }

    public static boolean equal(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
