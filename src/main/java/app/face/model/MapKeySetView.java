/*
 * Presents the keys of a map whose values are collections as a live set, reading through to the
 * map for lookups, size, hashing and equality. Removing a key also empties its collection and
 * subtracts that collection's size from the owner's totalSize, keeping the owner's running count
 * in step with the map.
 */
package app.face.model;

import collection.AbstractKeySet;
import collection.MapEntryIterator;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MapKeySetView extends AbstractKeySet {
  
  public final Map map;
  public final Registry owner;

  public MapKeySetView(Registry owner, Map map) {
	super(1);
    this.owner = owner;
	// Rejecting a null map here means every later method can read map without a check.
	if(map == null) throw new NullPointerException();
    this.map = map;
  }

  @Override
  public final void clear() {
    Iterator it = iterator();
    while (it.hasNext()) {
      it.next();
      it.remove();
    }
  }

  @Override
  public final boolean contains(Object o) {
    return map.containsKey(o);
  }

  @Override
  public final boolean containsAll(Collection collection) {
    return map.keySet().containsAll(collection);
  }

  @Override
  public final boolean equals(Object obj) {
    return (obj == this) || map.keySet().equals(obj);
  }

  @Override
  public final int hashCode() {
    return map.keySet().hashCode();
  }

  @Override
  public final boolean isEmpty() {
    return map.isEmpty();
  }

  @Override
  public final Iterator iterator() {
    return new MapEntryIterator(this, map.entrySet().iterator(), 4);
  }

  @Override
  public final boolean remove(Object o) {
    // A key mapped to an empty collection is still removed from the map but returns false because
    // size is 0; a key that is absent leaves totalSize untouched.
    Collection values = (Collection) map.remove(o);
    if (values != null) {
      int size = values.size();
      values.clear();
      owner.totalSize -= size;
      if (size > 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int size() {
    return map.size();
  }
}
