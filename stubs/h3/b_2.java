/*
 * Stand-in for the profile installer's diagnostics callback (kind 0 ignores every report).
 */
package h3;

public final class b_2 {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }
}
