/*
 * Stand-in for the plugins' shared log helper: it only reports, it never throws.
 */
package util;

import android.util.Log;

public final class Log2 {
    private Log2() {
    }

    public static void reportInvalid(String message) {
        Log.w("Nuvlek", message);
    }

    public static void reportUnsupported(String message) {
        Log.w("Nuvlek", message);
    }
}
