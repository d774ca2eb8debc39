/*
 * The avatar code's text lambdas, selected by kind: 7 gives a word's first character (its first
 * code point, so a surrogate pair stays whole), 8 gives a byte as two lowercase hex digits.
 */
package db;

import kotlin.jvm.functions.Function1;

public final class TextTransform implements Function1 {
    public final int kind;

    public TextTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 7:
                return new String(Character.toChars(((String) value).codePointAt(0)));
            default:
                return String.format("%02x", (Byte) value);
        }
    }
}
