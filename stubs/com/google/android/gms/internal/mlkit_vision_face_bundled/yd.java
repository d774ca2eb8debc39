/*
 * Renamed kotlin-stdlib closeFinally: closes after a failure, keeping the close error suppressed.
 */
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class yd {
    private yd() {
    }

    public static void a(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
