/*
 * Holds one shared EncodingCallback and registers a two-step Mapping binding chain through
 * ConfigBuilder when the class initializes. The encode method throws on every path.
 */
package app.face.model;

import config.ConfigBuilder;
import encoding.EncodingCallback;
import encoding.EncodingContext;

public final class TrackerRegistrar implements EncodingCallback {
    public static final TrackerRegistrar INSTANCE = new TrackerRegistrar();

    // Chains one binding per field tag (1 to 2) and registers the result.
    static {
        Class<Mapping> type = Mapping.class;
        // One withOrdinal wrapper over MappingTag(1), so the chain carries ordinals 1 and 2.
        ConfigBuilder.register(ConfigBuilder.bind(Mapping.class,
                ConfigBuilder.withOrdinal(ConfigBuilder.bind(type, new MappingTag(1)), 2)));
    }

    // Every input fails: null throws NullPointerException, anything else ClassCastException.
    @Override
    public final void encode(Object inner, Object outer) {
        // The cast of outer comes first, so a wrong outer type gives ClassCastException even for
        // null inner.
        if (inner == null) {
            EncodingContext dataEncoderContext = (EncodingContext) outer;
            throw null;
        }
        throw new ClassCastException();
    }
}
