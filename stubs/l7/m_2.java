/*
 * Renamed kotlin-stdlib string concatenation helpers.
 */
package l7;

public final class m_2 {
    private m_2() {
    }

    public static String h(String first, String second) {
        return first + second;
    }

    public static String i(String first, String second, String third) {
        return first + second + third;
    }
}
