/*
 * Renamed kotlin-stdlib text helpers; each call hands on to kotlin.text.
 */
package text;

import kotlin.text.StringsKt;

public final class Splitter {
    private Splitter() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static String take(int count, String text) {
        return StringsKt.take(text, count);
    }
}
