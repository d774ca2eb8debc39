/*
 * Encoder for NestedLevel2RecordB. First initialization registers TagValue(1) nested through three
 * e_2.s calls on TagKey.class, the same value NestedLevel2Encoder and NestedLevel3Encoder
 * register. encode throws NullPointerException on null and ClassCastException otherwise.
 */
package app.collect;

import androidx.datastore.preferences.protobuf.e_2;

import app.encoding.ObjectEncoder;

public final class NestedLevel2EncoderB implements ObjectEncoder {
    public static final NestedLevel2EncoderB INSTANCE = new NestedLevel2EncoderB();
    static {
        app.registry.Registry.register(e_2.s(TagKey.class, e_2.i(e_2.s(TagKey.class, e_2.i(e_2.s(TagKey.class, new TagValue(1)), 2)), 3)));
    }
    @Override
    public final void encode(Object value, Object encoderContext) {
        if (value == null) {
            throw null;
        }
        throw new ClassCastException();
    }
}
