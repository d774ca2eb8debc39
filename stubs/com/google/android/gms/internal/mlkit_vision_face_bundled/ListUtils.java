/*
 * Renamed kotlin-stdlib listOf(element).
 */
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListUtils {
    private ListUtils() {
    }

    public static <T> List<T> listOf(T item) {
        return CollectionsKt.listOf(item);
    }
}
