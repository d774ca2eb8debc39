/*
 * Holds DEFAULT_CACHE, a bridge.LazyValue built over a factories.Initializer of kind 3.
 */
package app.media;

public abstract class MediaDefaults {
    public static final bridge.LazyValue DEFAULT_CACHE = new bridge.LazyValue(new factories.Initializer(3));
}
