/*
 * Stand-in for Play services' ApiException: carries the failed call's Status, whose q is the
 * status code.
 */
package z4;

public final class d_2 extends Exception {
    public static final class Status {
        public final int q;

        public Status(int q) {
            this.q = q;
        }
    }

    public final Status q;

    public d_2(int statusCode) {
        super(String.valueOf(statusCode));
        this.q = new Status(statusCode);
    }
}
