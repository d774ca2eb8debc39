/*
 * Stand-in for Play services' barcode parcel: s is the raw value.
 */
package face.parcel;

public final class zc {
    public final String s;

    public zc(String s) {
        this.s = s;
    }
}
