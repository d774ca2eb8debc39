/*
 * Stand-in for Play services' Barcode: a wraps the parcel whose q holds the scanned data.
 */
package a8;

public final class a_2 {
    public static final class Source {
        public final Object q;

        public Source(Object q) {
            this.q = q;
        }
    }

    public final Source a;

    public a_2(Object parcel) {
        this.a = new Source(parcel);
    }
}
