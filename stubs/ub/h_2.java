/*
 * Renamed kotlin-stdlib File.deleteRecursively.
 */
package ub;

import java.io.File;

import kotlin.io.FilesKt;

public final class h_2 {
    private h_2() {
    }

    public static boolean a(File file) {
        return FilesKt.deleteRecursively(file);
    }
}
