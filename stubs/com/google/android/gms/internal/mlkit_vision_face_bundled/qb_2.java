/*
 * Stand-in for the renamed kotlin listOf(element): a one-element list that may hold null.
 */
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class qb_2 {
    private qb_2() {
    }

    public static List b(Object element) {
        return CollectionsKt.listOf(element);
    }
}
