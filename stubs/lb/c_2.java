/*
 * Renamed kotlin-stdlib Pair.
 */
package lb;

public final class c_2 {
    public final Object q;
    public final Object r;

    public c_2(Object q, Object r) {
        this.q = q;
        this.r = r;
    }
}
