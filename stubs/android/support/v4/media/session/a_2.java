/*
 * Renamed kotlin-stdlib createFailure: wraps a throwable as a failed kotlin.Result value.
 */
package android.support.v4.media.session;

import kotlin.ResultKt;

public final class a_2 {
    private a_2() {
    }

    public static Object i(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
