/*
 * Appends an integer's decimal text to a string, e.g. (5, "id") gives "id5".
 */
package billing;

public abstract class StringUtils {
    public static String concatWithInt(int value, String prefix) {
        return prefix + value;
    }
}
