/*
 * Renamed kotlin-stdlib listOf(element).
 */
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class qb_2 {
    private qb_2() {
    }

    public static <T> List<T> b(T item) {
        return CollectionsKt.listOf(item);
    }
}
