/*
 * Stand-in for a renamed, outlined string concatenation helper.
 */
package android.support.v4.media.session;

public final class a_2 {
    private a_2() {
    }

    public static String l(String first, Object second, String third, String fourth) {
        return first + second + third + fourth;
    }
}
