/*
 * Stand-in for Play services' code scanner client, which is also the optional module it needs.
 * There is no camera here: startScan opens the device's one scanner screen as a pending task that
 * the person at the scanner (a test) ends with scanned(value) or cancelScan().
 */
package c8;

public final class c_2 {
    private static a6.r_2 pending;
    public final String module;

    public c_2(String module) {
        this.module = module;
    }

    public a6.r_2 startScan() {
        pending = new a6.r_2();
        return pending;
    }

    public static void scanned(String rawValue) {
        pending.setResult(new a8.a_2(new face.parcel.zc(rawValue)));
    }

    public static void cancelScan() {
        pending.cancel();
    }
}
