/*
 * Renamed kotlin-stdlib Function0.
 */
package functions;

public interface Supplier {
    Object get();
}
