/*
 * Holds one shared EncodingCallback and, when the class is first initialized, registers a Mapping
 * binding chain built through ConfigBuilder. The encode method has no path that returns normally,
 * so the static registration is the only thing the class does without throwing.
 */
package app.face.model;

import config.ConfigBuilder;
import encoding.EncodingCallback;
import encoding.EncodingContext;

public final class ClassifierRegistrar implements EncodingCallback {
    public static final ClassifierRegistrar INSTANCE = new ClassifierRegistrar();

    // Chains one binding per field tag (1 to 4) and registers the result.
    static {
        Class<Mapping> type = Mapping.class;
        Class<Mapping> type1 = Mapping.class;
        Class<Mapping> type2 = Mapping.class;
        // The nesting reads inside out: the innermost bind starts from MappingTag(1), and each
        // enclosing withOrdinal adds the next number, so the outermost call carries 4.
        ConfigBuilder.register(ConfigBuilder.bind(Mapping.class,
                ConfigBuilder.withOrdinal(ConfigBuilder.bind(type2, ConfigBuilder.withOrdinal(ConfigBuilder.bind(type1,
                ConfigBuilder.withOrdinal(ConfigBuilder.bind(type, new MappingTag(1)), 2)), 3)), 4)));
    }

    // Every input fails: null throws NullPointerException, anything else ClassCastException.
    @Override
    public final void encode(Object inner, Object outer) {
        // The cast of outer runs before the throw, so a non-null outer that is not an
        // EncodingContext yields ClassCastException here even when inner is null.
        if (inner == null) {
            EncodingContext dataEncoderContext = (EncodingContext) outer;
            throw null;
        }
        throw new ClassCastException();
    }
}
