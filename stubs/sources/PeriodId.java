/*
 * Stand-in for the media player's period id: the uid of the period it names.
 */
package sources;

public final class PeriodId {
    public final Object periodUid;

    public PeriodId(Object periodUid) {
        this.periodUid = periodUid;
    }
}
