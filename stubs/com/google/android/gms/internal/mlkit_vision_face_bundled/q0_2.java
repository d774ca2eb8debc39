/*
 * Renamed kotlin-stdlib helpers: coerceIn for floats and boxing of a long.
 */
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import kotlin.ranges.RangesKt;

public final class q0_2 {
    private q0_2() {
    }

    public static float a(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static Long c(long value) {
        return Long.valueOf(value);
    }
}
