/*
 * Encoder for SimpleRecord. Class initialization registers a value built from TagKey.class and
 * TagValue(1). encode throws NullPointerException on null and ClassCastException for anything
 * else.
 */
package app.collect;

import androidx.datastore.preferences.protobuf.e_2;

import app.encoding.ObjectEncoder;

public final class SimpleEncoder implements ObjectEncoder {
    public static final SimpleEncoder INSTANCE = new SimpleEncoder();
    static {
        app.registry.Registry.register(e_2.s(TagKey.class, new TagValue(1)));
    }
    @Override
    public final void encode(Object value, Object encoderContext) {
        if (value == null) {
            throw null;
        }
        throw new ClassCastException();
    }
}
