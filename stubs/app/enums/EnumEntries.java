/*
 * Renamed kotlin-stdlib EnumEntries: an unmodifiable list view of an enum's values.
 */
package app.enums;

import java.util.AbstractList;

public final class EnumEntries extends AbstractList<Enum> {
    private final Enum[] entries;

    public EnumEntries(Enum[] entries) {
        this.entries = entries;
    }

    @Override
    public Enum get(int index) {
        return entries[index];
    }

    @Override
    public int size() {
        return entries.length;
    }
}
