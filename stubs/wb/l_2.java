/*
 * Renamed kotlin-stdlib Function1.
 */
package wb;

public interface l_2 {
    Object a(Object value);
}
