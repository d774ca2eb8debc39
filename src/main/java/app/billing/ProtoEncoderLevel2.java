/*
 * Exposes one shared ObjectEncoder whose static block registers a nested value with Registry once,
 * when the class is first initialized; INSTANCE is created first, since static initializers run in
 * source order.
 */
package app.billing;

import app.encode.ObjectEncoder;
import app.encode.ObjectEncoderContext;
import app.registry.Registry;

public final class ProtoEncoderLevel2 implements ObjectEncoder {
    public static final ProtoEncoderLevel2 INSTANCE = new ProtoEncoderLevel2();

    static {
        Class<Message> level1Type = Message.class;
        Class<Message> level2Type = Message.class;
        Class<Message> level3Type = Message.class;
        Class<Message> level4Type = Message.class;
        // The innermost r call pairs level1Type with ProtoFieldMapper(1); moving outward, h calls
        // add 2, 3, 4 and 5 while r calls wrap each result with a Message class, five r and four h
        // calls in all.
        Registry.register(androidx.datastore.preferences.protobuf.e_2.r(Message.class,
                androidx.datastore.preferences.protobuf.e_2.h(androidx.datastore.preferences.protobuf.e_2.r(level4Type,
                androidx.datastore.preferences.protobuf.e_2.h(androidx.datastore.preferences.protobuf.e_2.r(level3Type,
                androidx.datastore.preferences.protobuf.e_2.h(androidx.datastore.preferences.protobuf.e_2.r(level2Type,
                androidx.datastore.preferences.protobuf.e_2.h(androidx.datastore.preferences.protobuf.e_2.r(level1Type,
                new ProtoFieldMapper(1)), 2)), 3)), 4)), 5)));
    }

    // Accepts no values: null fails with a NullPointerException, anything else with a ClassCastException.
    @Override
    public final void encode(Object value, Object context) {
        if (value == null) {
            // The context cast runs before the throw, so a null value with a context of another
            // type ends in ClassCastException.
            ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
