/*
 * Renamed kotlin-stdlib Pair; core.ProjectionStarter and tuples.KeyValue are the same Pair under
 * the names other callers use.
 */
package lb;

public class c_2 {
    public final Object q;
    public final Object r;

    public c_2(Object q, Object r) {
        this.q = q;
        this.r = r;
    }
}
