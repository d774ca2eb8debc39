/*
 * Compares values by mode: 0 for StatusBarNotification, 1 for Map.Entry, and any other mode for
 * File. The casts are unchecked, so elements must match the mode or a ClassCastException follows.
 * AvatarImages uses mode 2 to order cache files before deleting the oldest.
 */
package app.call;

import android.service.notification.StatusBarNotification;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

public final class OrderComparator implements Comparator {
    public final int mode;

    public OrderComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.mode) {
            case 0:
                // Newest notification first
                return Long.compare(((StatusBarNotification) second).getPostTime(), ((StatusBarNotification) first).getPostTime());
            case 1:
                // Larger Long values first; other values count as 0
                Object secondEntryValue = ((Map.Entry) second).getValue();
                Long secondLong = secondEntryValue instanceof Long ? (Long) secondEntryValue : null;
                long secondValue = secondLong == null ? 0L : secondLong.longValue();
                Object firstEntryValue = ((Map.Entry) first).getValue();
                Long firstLong = firstEntryValue instanceof Long ? (Long) firstEntryValue : null;
                // Example: entries with the values 5L and a String sort 5L first, because the
                // String counts as 0.
                return Long.compare(secondValue, firstLong == null ? 0L : firstLong.longValue());
            default:
                // Oldest file first
                return Long.compare(((File) first).lastModified(), ((File) second).lastModified());
        }
    }
}
