/*
 * Renamed kotlin-stdlib joinToString.
 */
package collections;

import kotlin.jvm.functions.Function1;

public final class Joiner {
    private Joiner() {
    }

    public static String join(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionUtils.join(items, separator, prefix, postfix, transform, mask);
    }
}
