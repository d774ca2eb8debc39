/*
 * Renamed kotlin-stdlib error(message): throws IllegalStateException.
 */
package errors;

public final class Failures {
    private Failures() {
    }

    public static void report(String message) {
        throw new IllegalStateException(message);
    }
}
