/*
 * Stand-in for the emoji library's font request config: the loader that fetches the emoji font.
 */
package emoji;

public final class FontConfig {
    public final FontMetadataLoader loader;

    public FontConfig(FontMetadataLoader loader) {
        this.loader = loader;
    }
}
