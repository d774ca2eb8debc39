/*
 * Exposes one shared ObjectEncoder whose static block registers a deeply nested value with
 * Registry once, when the class is first initialized; INSTANCE is created first, since static
 * initializers run in source order.
 */
package app.billing;

import app.encode.ObjectEncoder;
import app.encode.ObjectEncoderContext;
import app.registry.Registry;

public final class ProtoEncoderLevel8 implements ObjectEncoder {
    public static final ProtoEncoderLevel8 INSTANCE = new ProtoEncoderLevel8();

    static {
        // All eight locals hold the same Message class, so every level of the nesting below names
        // the same type.
        Class<Message> level1Type = Message.class;
        Class<Message> level2Type = Message.class;
        Class<Message> level3Type = Message.class;
        Class<Message> level4Type = Message.class;
        Class<Message> level5Type = Message.class;
        Class<Message> level6Type = Message.class;
        Class<Message> level7Type = Message.class;
        Class<Message> level8Type = Message.class;
        // The innermost r call pairs level1Type with ProtoFieldMapper(1); moving outward, h calls
        // add 2 through 9 in turn while r calls wrap each result with a Message class, nine r and
        // eight h calls in all, so the outermost h call receives 9.
        Registry.register(androidx.datastore.preferences.protobuf.e_2.r(Message.class,
                androidx.datastore.preferences.protobuf.e_2.h(androidx.datastore.preferences.protobuf.e_2.r(level8Type,
                androidx.datastore.preferences.protobuf.e_2.h(androidx.datastore.preferences.protobuf.e_2.r(level7Type,
                androidx.datastore.preferences.protobuf.e_2.h(androidx.datastore.preferences.protobuf.e_2.r(level6Type,
                androidx.datastore.preferences.protobuf.e_2.h(androidx.datastore.preferences.protobuf.e_2.r(level5Type,
                androidx.datastore.preferences.protobuf.e_2.h(androidx.datastore.preferences.protobuf.e_2.r(level4Type,
                androidx.datastore.preferences.protobuf.e_2.h(androidx.datastore.preferences.protobuf.e_2.r(level3Type,
                androidx.datastore.preferences.protobuf.e_2.h(androidx.datastore.preferences.protobuf.e_2.r(level2Type,
                androidx.datastore.preferences.protobuf.e_2.h(androidx.datastore.preferences.protobuf.e_2.r(level1Type,
                new ProtoFieldMapper(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)));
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
