/*
 * Holds a string whose toString wraps it in angle brackets when built with a value, e.g. "id"
 * prints "<id>".
 */
package billing;

public final class BracketedString {
    public final int kind;
    public String value;

    public final String toString() {
        switch (this.kind) {
            case 1:
                return "<" + this.value + ">";
            default:
                return super.toString();
        }
    }

    public BracketedString(String value) {
        this.kind = 1;
        this.value = value;
    }

    /**
     * Kind 0 uses Object.toString, and value stays null.
     */
    public BracketedString() {
        this.kind = 0;
    }
}
