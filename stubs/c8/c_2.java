/*
 * Stand-in for Play services' code scanner client, which is also the optional module it needs.
 * There is no camera here: startScan opens the device's one scanner screen as a pending task that
 * the person at the scanner (a test) ends with scanned(value) or cancelScan().
 */
package c8;

import com.google.android.gms.tasks.Task;

public final class c_2 {
    private static Task pending;
    public final String module;

    public c_2(String module) {
        this.module = module;
    }

    public Task startScan() {
        pending = new Task();
        return pending;
    }

    public static void scanned(String rawValue) {
        pending.setResult(new a8.a_2(new face.parcel.zc(rawValue)));
    }

    public static void cancelScan() {
        pending.cancel();
    }
}
