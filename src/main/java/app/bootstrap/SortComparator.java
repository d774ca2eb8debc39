/*
 * Orders notifications, map entries or files by a timestamp, with kind choosing which.
 */
package app.bootstrap;

public final class SortComparator implements java.util.Comparator {
    public final int kind;

    public SortComparator(int kind) { this.kind = kind; }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            // Kind 0 compares b before a, so notifications sort newest post time first.
            case 0 -> {
                long postTime = ((android.service.notification.StatusBarNotification) b).getPostTime();
                long postTime2 = ((android.service.notification.StatusBarNotification) a).getPostTime();
                return postTime == postTime2 ? 0 : Long.compare(postTime, postTime2);
            }
            case 1 -> {
                // Kind 1 sorts entries by value, largest first. A value that is not a Long counts
                // as 0, so an entry with value 5 sorts before one with a null value.
                Object value = ((java.util.Map.Entry<String, Long>) b).getValue();
                Long v2 = value instanceof Long ? (Long) value : null;
                long date = v2 != null ? v2.longValue() : 0L;
                Object value2 = ((java.util.Map.Entry<String, Long>) a).getValue();
                Long v1 = value2 instanceof Long ? (Long) value2 : null;
                long date2 = v1 != null ? v1.longValue() : 0L;
                return date == date2 ? 0 : Long.compare(date, date2);
            }
            default -> {
                // Any other kind sorts files oldest modification first.
                long lastModified = ((java.io.File) a).lastModified();
                long lastModified2 = ((java.io.File) b).lastModified();
                return lastModified == lastModified2 ? 0 : Long.compare(lastModified, lastModified2);
            }
        }
    }
}
