/*
 * Renamed kotlin-stdlib CollectionsKt.throwIndexOverflow.
 */
package collections;

public final class Overflows {
    private Overflows() {
    }

    public static void throwOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
