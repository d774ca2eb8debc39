/*
 * Renamed kotlin-stdlib Pair, as mapOf takes it.
 */
package tuples;

public final class KeyValue {
    public final Object key;
    public final Object value;

    public KeyValue(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
