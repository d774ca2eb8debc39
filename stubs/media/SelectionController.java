/*
 * Stand-in for the media picker's selection controller: refresh() rebuilds the item list, in
 * index order, from the registry once an entry has changed.
 */
package media;

import java.util.ArrayList;
import java.util.List;

public final class SelectionController {
    public ItemRegistry registry = new ItemRegistry();
    public boolean dirty;
    public List<TrackItem> items = new ArrayList<>();

    public void refresh() {
        if (dirty) {
            items = new ArrayList<>(registry.lookup.entries.values());
            dirty = false;
        }
    }
}
