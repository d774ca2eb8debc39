/*
 * Renamed kotlin-stdlib Function0. It is also a functions.Supplier, so a task that runs a
 * Supplier runs it as well.
 */
package wb;

public interface a_2 extends functions.Supplier {
    Object b();

    @Override
    default Object get() {
        return b();
    }
}
