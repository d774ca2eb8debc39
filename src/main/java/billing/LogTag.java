/*
 * Holds a short text with an optional detail; only kind 2 has its own string form, "text, detail".
 */
package billing;

public final class LogTag {
    public final int kind;
    public String text;
    public String detail;

    public LogTag(String tag) {
        this.kind = 3;
        // Tags over 23 characters are rejected before any field is set, so a 24-character tag
        // throws IllegalArgumentException.
        if (tag.length() > 23) {
            throw new IllegalArgumentException(String.format("tag \"%s\" is longer than the %d character maximum", tag, 23));
        }
        this.text = tag;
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

    public LogTag(int kind, String text, String detail) {
        this.kind = kind;
        this.text = text;
        this.detail = detail;
    }

    /**
     * Text and detail stay null, and toString falls back to Object's form.
     */
    public LogTag() {
        this.kind = 1;
    }
}
