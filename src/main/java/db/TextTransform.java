/*
 * The avatar code's text lambdas, selected by kind: 7 gives a word's first character, 8 gives a
 * byte as two lowercase hex digits.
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
                return String.valueOf(((String) value).charAt(0));
            default:
                return String.format("%02x", (Byte) value);
        }
    }
}
