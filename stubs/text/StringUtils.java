/*
 * Renamed kotlin-stdlib text helpers; each call hands on to kotlin.text.
 */
package text;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static String truncate(int count, String text) {
        return StringsKt.take(text, count);
    }
}
