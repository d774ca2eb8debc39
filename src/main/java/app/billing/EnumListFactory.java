package app.billing;

import app.enums.EnumEntries;

import java.util.Objects;

public abstract class EnumListFactory {
    /**
     * Wraps the given array in EnumEntries. A null array throws a NullPointerException.
     */
    public static final EnumEntries wrapEnums(Enum[] entries) {
        Objects.requireNonNull(entries);
        return new EnumEntries(entries);
    }
}
