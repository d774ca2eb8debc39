/*
 * Renamed kotlin-stdlib Lazy (synchronized): a() computes the value once, on first use.
 */
package lb;

public final class e_2 {
    private wb.a_2 initializer;
    private Object value;

    public e_2(wb.a_2 initializer) {
        this.initializer = initializer;
    }

    public synchronized Object a() {
        if (initializer != null) {
            value = initializer.b();
            initializer = null;
        }
        return value;
    }
}
