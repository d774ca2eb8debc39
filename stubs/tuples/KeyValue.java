/*
 * Renamed kotlin-stdlib Pair (lb.c_2), as mapOf takes it.
 */
package tuples;

public final class KeyValue extends lb.c_2 {
    public KeyValue(Object key, Object value) {
        super(key, value);
    }
}
