/*
 * Renamed kotlin-stdlib helpers: createFailure (wraps a throwable as a failed kotlin.Result value)
 * and an outlined string concatenation.
 */
package android.support.v4.media.session;

import kotlin.ResultKt;

public final class a_2 {
    private a_2() {
    }

    public static Object i(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static String l(String first, Object second, String third, String fourth) {
        return first + second + third + fourth;
    }
}
