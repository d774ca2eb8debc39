/*
 * Stand-in for the profile installer, which copies an app's ART baseline profile where the runtime
 * compiles it. There is no ART runtime here, so t() only logs that there is no profile to install
 * and writes nothing.
 */
package h3;

import android.content.Context;
import android.util.Log;

public final class d_2 {
    public static final Object a = new Object();

    private d_2() {
    }

    public static void t(Context context, b_2 diagnostics, Object executor, boolean force) {
        Log.d("ProfileInstaller", "no runtime profile to install for " + context.getPackageName());
    }
}
