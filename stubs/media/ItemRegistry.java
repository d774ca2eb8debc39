/*
 * Stand-in for the media picker's item registry: the items kept by their index.
 */
package media;

import java.util.Map;
import java.util.TreeMap;

public final class ItemRegistry {
    public static final class Lookup {
        public final Map<Integer, TrackItem> entries = new TreeMap<>();
    }

    public final Lookup lookup = new Lookup();
}
