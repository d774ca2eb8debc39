/*
 * Renamed message-codec equality helpers: deep equals and a matching hash, handing on to the JDK.
 */
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import java.util.Arrays;
import java.util.Objects;

public final class n1_2 {
    private n1_2() {
    }

    public static boolean a(Object first, Object second) {
        return Objects.deepEquals(first, second);
    }

    public static int b(Object value) {
        return Arrays.deepHashCode(new Object[] {value});
    }
}
