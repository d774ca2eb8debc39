/*
 * Renamed kotlin-stdlib createFailure: wraps a throwable as a failed kotlin.Result value.
 */
package androidx.datastore.preferences.protobuf;

import kotlin.ResultKt;

public final class e_2 {
    private e_2() {
    }

    public static Object l(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
