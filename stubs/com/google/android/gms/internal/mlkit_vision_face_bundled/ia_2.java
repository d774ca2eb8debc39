/*
 * Stand-in for the emoji library's metadata loader callback; a failed load is reported to a().
 */
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public interface ia_2 {
    void a(Throwable error);
}
