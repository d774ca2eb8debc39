/*
 * Renamed kotlin-stdlib Triple; the module install request is built as one (apis, listener,
 * executor).
 */
package androidx.lifecycle;

public final class o0_2 {
    public final Object q;
    public final Object r;
    public final Object s;

    public o0_2(Object q, Object r, Object s) {
        this.q = q;
        this.r = r;
        this.s = s;
    }
}
