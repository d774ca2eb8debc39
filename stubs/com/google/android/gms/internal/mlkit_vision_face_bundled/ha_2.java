/*
 * Stand-in for the emoji library's default config factory, which looks for a downloadable emoji
 * font provider. None exists here, so it returns null and the caller takes its error path.
 */
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.content.Context;

import emoji.FontConfig;

public final class ha_2 {
    private ha_2() {
    }

    public static FontConfig a(Context context) {
        return null;
    }
}
