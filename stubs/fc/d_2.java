/*
 * Renamed kotlin-stdlib text helpers (isBlank, take, split); each call hands on to kotlin.text.
 */
package fc;

import java.util.List;

import kotlin.text.StringsKt;

public final class d_2 {
    private d_2() {
    }

    public static boolean h(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static String o(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static List<String> m(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }
}
