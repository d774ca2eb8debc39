/*
 * Stand-in for Play services' Barcode: a wraps the parcel whose q holds the scanned data.
 */
package com.google.mlkit.vision.barcode.common;

public final class Barcode {
    public static final class Source {
        public final Object q;

        public Source(Object q) {
            this.q = q;
        }
    }

    public final Source a;

    public Barcode(Object parcel) {
        this.a = new Source(parcel);
    }
}
