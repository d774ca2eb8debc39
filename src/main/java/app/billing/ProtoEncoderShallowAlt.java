/*
 * Exposes one shared ObjectEncoder whose static block registers a two-level nested value with
 * Registry when the class is first initialized.
 */
package app.billing;

import app.encode.ObjectEncoder;
import app.encode.ObjectEncoderContext;
import app.registry.Registry;

public final class ProtoEncoderShallowAlt implements ObjectEncoder {
    public static final ProtoEncoderShallowAlt INSTANCE = new ProtoEncoderShallowAlt();

    static {
        Class<Message> level1Type = Message.class;
        // ProtoFieldMapper(1) is wrapped by one r call, then one h call with 2, then the outer r
        // call: two r and one h in all.
        Registry.register(androidx.datastore.preferences.protobuf.e_2.r(Message.class,
                androidx.datastore.preferences.protobuf.e_2.h(androidx.datastore.preferences.protobuf.e_2.r(level1Type,
                new ProtoFieldMapper(1)), 2)));
    }

    // Accepts no values: null fails with a NullPointerException, anything else with a ClassCastException.
    @Override
    public final void encode(Object value, Object context) {
        if (value == null) {
            ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
