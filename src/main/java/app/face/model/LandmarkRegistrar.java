/*
 * Holds one shared EncodingCallback and, when the class is first initialized, registers a
 * five-level Mapping binding chain through ConfigBuilder. The encode method throws on every path,
 * so the static registration is the only effect the class has without an exception.
 */
package app.face.model;

import config.ConfigBuilder;
import encoding.EncodingCallback;
import encoding.EncodingContext;

public final class LandmarkRegistrar implements EncodingCallback {
    public static final LandmarkRegistrar INSTANCE = new LandmarkRegistrar();

    // Chains one binding per field tag (1 to 5) and registers the result.
    static {
        Class<Mapping> type = Mapping.class;
        Class<Mapping> type1 = Mapping.class;
        Class<Mapping> type2 = Mapping.class;
        Class<Mapping> type3 = Mapping.class;
        // Read from the inside out: bind on MappingTag(1) comes first, then each withOrdinal
        // wrapper raises the number by one, ending at 5 in the outermost call.
        ConfigBuilder.register(ConfigBuilder.bind(Mapping.class,
                ConfigBuilder.withOrdinal(ConfigBuilder.bind(type3,
                ConfigBuilder.withOrdinal(ConfigBuilder.bind(type2, ConfigBuilder.withOrdinal(ConfigBuilder.bind(type1,
                ConfigBuilder.withOrdinal(ConfigBuilder.bind(type, new MappingTag(1)), 2)), 3)), 4)), 5)));
    }

    // Every input fails: null throws NullPointerException, anything else ClassCastException.
    @Override
    public final void encode(Object inner, Object outer) {
        // Because outer is cast first, a null inner with a non-EncodingContext outer throws
        // ClassCastException, not NullPointerException.
        if (inner == null) {
            EncodingContext dataEncoderContext = (EncodingContext) outer;
            throw null;
        }
        throw new ClassCastException();
    }
}
