/*
 * Stand-in for Play services' code scanner client, which is also the optional module it needs.
 * There is no camera here: startScan opens the device's one scanner screen as a pending task that
 * the person at the scanner (a test) ends with scanned(value) or cancelScan().
 */
package com.google.mlkit.vision.codescanner;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;

public final class GmsBarcodeScanner {
    private static Task pending;
    public final String module;

    public GmsBarcodeScanner(String module) {
        this.module = module;
    }

    public Task startScan() {
        pending = new Task();
        return pending;
    }

    public static void scanned(String rawValue) {
        pending.setResult(new Barcode(new face.parcel.zc(rawValue)));
    }

    public static void cancelScan() {
        pending.cancel();
    }
}
