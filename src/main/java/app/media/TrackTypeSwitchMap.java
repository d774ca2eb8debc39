/*
 * Table read by switches on TrackType. The index is a TrackType ordinal and the entry is the case
 * number, so ordinals 2, 0 and 1 map to cases 1, 2 and 3, and any other ordinal maps to 0.
 */
package app.media;

public abstract class TrackTypeSwitchMap {
    public static final int[] $SwitchMap$app$media$TrackType;

    static {
        int[] mapping = new int[TrackType.values().length];
        try {
            mapping[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[0] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[1] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$media$TrackType = mapping;
    }
}
