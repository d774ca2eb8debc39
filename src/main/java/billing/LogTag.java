/*
 * Holds a short text with an optional detail; only kind 2 has its own string form, "text, detail".
 */
package billing;

public final class LogTag {
    public final int kind;
    public String text;
    public String detail;

    public LogTag(String str) {
        this.kind = 3;
        // Tags over 23 characters are rejected before any field is set, so a 24-character tag
        // throws IllegalArgumentException.
        if (str.length() > 23) {
            throw new IllegalArgumentException(String.format("tag \"%s\" is longer than the %d character maximum", str, 23));
        }
        this.text = str;
        this.detail = null;
    }

    public final String toString() {
        switch (this.kind) {
            case 2:
                return this.text + ", " + this.detail;
            default:
                return super.toString();
        }
    }

    public LogTag(int i, String str, String str2) {
        this.kind = i;
        this.text = str;
        this.detail = str2;
    }

    /**
     * Text and detail stay null, and toString falls back to Object's form.
     */
    public LogTag() {
        this.kind = 1;
    }
}
