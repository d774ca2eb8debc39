/*
 * Renamed kotlin-stdlib ByteArray.joinToString.
 */
package collections;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class Bytes {
    private Bytes() {
    }

    public static String toHex(byte[] bytes, CharSequence separator, Function1 transform, int mask) {
        return ArraysKt.joinToString(bytes, separator, "", "", -1, "...", transform);
    }
}
