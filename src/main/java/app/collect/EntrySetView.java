/*
 * Exposes an AsMapView's entries as a Set. Reads go to map.submap's entry set. Removals go through
 * the owning MapBackedMultimap: they delete a key from its backingMap and lower its totalSize.
 * Bulk removals and retains first try the shared set helpers and fall back to per-element work
 * when those throw UnsupportedOperationException.
 */
package app.collect;

import androidx.datastore.preferences.protobuf.e_2;

import app.billing.SetOps;
import app.logging.Log2;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class EntrySetView extends BaseSet {
    public final AsMapView map;

    public EntrySetView(AsMapView map) {
        super(0);
        this.map = map;
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    /**
     * Type or null problems from the backing entry set are reported as not contained instead of
     * being thrown.
     */
    @Override
    public final boolean contains(Object o) {
        Collection entries = this.map.submap.entrySet();
        try {
            return entries.contains(o);
        } catch (ClassCastException | NullPointerException e) {
            return false;
        }
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new AsMapEntryIterator(this.map);
    }

    /**
     * Only entries that contains accepts are removed, by key. The removed value collection is
     * cleared and its size is subtracted from totalSize, so a key holding 3 values lowers
     * totalSize by 3. Returns true even when backingMap.remove yields null.
     */
    @Override
    public final boolean remove(Object o) {
        if (!this.contains(o)) return false;
        Map.Entry entry = (Map.Entry) o;
        if (entry == null) throw null;
        MapBackedMultimap multimap = (MapBackedMultimap) this.map.owner;
        Object key = entry.getKey();
        CompactMap backingMap = multimap.backingMap;
        if (backingMap == null) throw null;
        Object removed;
        try {
            removed = backingMap.remove(key);
        } catch (ClassCastException e) {
            removed = null;
        } catch (NullPointerException e) {
            removed = null;
        }
        Collection collection = (Collection) removed;
        if (collection != null) {
            int n = collection.size();
            collection.clear();
            multimap.totalSize -= n;
        }
        return true;
    }

    /**
     * A null collection throws NullPointerException, which the catch does not handle. In the
     * fallback, the result is true if any single remove succeeded.
     */
    @Override
    public final boolean removeAll(Collection collection) {
        try {
            if (collection == null) throw null;
            return SetOps.removeAll(this, collection);
        } catch (UnsupportedOperationException op) {
            boolean modified = false;
            for (Object element : collection) {
                modified |= this.remove(element);
            }
            return modified;
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        try {
            if (collection == null) throw null;
            return super.retainAll(collection);
        } catch (UnsupportedOperationException op) {}
        // Fallback that sizes a HashSet so expectedSize keys fit without rehashing. For example, 2
        // gives 3, 10 gives ceil(13.33) = 14, and 2^30 or more gives Integer.MAX_VALUE. A negative
        // size is passed to Log2.fail and the method returns false.
        int capacity;
        int expectedSize = collection.size();
        if (expectedSize < 3) {
            if (expectedSize < 0) {
                Log2.fail(e_2.n(expectedSize, "expectedSize cannot be negative but was: "));
                return false;
            } else {
                capacity = expectedSize + 1;
            }
        } else if (expectedSize < 1073741824) {
            capacity = (int) Math.ceil((expectedSize / 0.75));
        } else {
            capacity = Integer.MAX_VALUE;
        }
        HashSet set = new HashSet(capacity);
        // Keeps only the keys of entries present in this view, then retains those keys through the
        // multimap's key set, which is created and cached on first use.
        for (Object element : collection) {
            if (this.contains(element) && element instanceof Map.Entry) {
                Map.Entry entry = (Map.Entry) element;
                set.add(entry.getKey());
            }
        }
        MapBackedMultimap multimap = (MapBackedMultimap) this.map.owner;
        KeySetView keySet = multimap.cachedKeySet;
        if (keySet == null) {
            keySet = new KeySetView(multimap, multimap.backingMap);
            multimap.cachedKeySet = keySet;
        }
        return keySet.retainAll(set);
    }

    @Override
    public final int size() {
        return this.map.submap.size();
    }
}
