/*
 * Wraps an enum constant array in a Kotlin EnumEntries list after rejecting a null array.
 */
package app.billing;

import java.util.Objects;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public abstract class EnumListFactory {
    public static final EnumEntries wrapEnums(Enum[] entries) {
        Objects.requireNonNull(entries);
        return EnumEntriesKt.enumEntries(entries);
    }
}
