/*
 * Stand-in for the renamed kotlin listOf(vararg) that the channel handlers use for error replies.
 */
package errors;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ErrorList {
    private ErrorList() {
    }

    public static List of(String[] items) {
        return CollectionsKt.listOf((Object[]) items);
    }
}
