/*
 * Read-only list of entries over AvatarLoader's flat keysAndValues array, where entry i occupies
 * slots 2i and 2i+1.
 */
package app.collect;

import java.util.AbstractMap;
import java.util.Objects;

public final class ImmutableEntryList extends ImmutableListBase {
    public final AvatarLoader source;

    public ImmutableEntryList(AvatarLoader source) {
        this.source = source;
    }

    @Override
    public final Object get(int index) {
        Objects.checkIndex(index, source.size);
        // Doubles the index to reach the key slot, so index 3 reads the key at 6 and the value at
        // 7. A null in either slot throws NullPointerException. Each call builds a new entry.
        index += index;
        Object[] table = source.keysAndValues;
        Object key = table[index];
        if (key == null) throw null;
        Object value = table[index + 1];
        if (value == null) throw null;
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override
    public final int size() {
        return source.size;
    }
}
