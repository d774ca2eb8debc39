/*
 * Stand-in for the argument-check helper: k rejects an argument with the given message.
 */
package l4;

public final class m_2 {
    private m_2() {
    }

    public static void k(String message) {
        throw new IllegalArgumentException(message);
    }
}
