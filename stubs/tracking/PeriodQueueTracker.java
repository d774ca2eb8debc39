/*
 * Stand-in for the media player's period queue tracker: the queued periods, the playing, reading
 * and current ones, and the timeline each of them was last seen in.
 */
package tracking;

import immutable.FrozenList;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import playback.PeriodInfo;
import playback.PlaybackApi;

import sources.PeriodId;

public final class PeriodQueueTracker {
    public Object queue;
    public Object playingPeriod;
    public Object readingPeriod;
    public Object currentPeriod;
    public Object period;
    public final Map<PeriodId, Object> timelines = new HashMap<>();

    /** The queued period, or else the playing one, whose uid is the player's current period. */
    public static PeriodId findCurrent(PlaybackApi player, FrozenList queue, PeriodId playing, PeriodInfo period) {
        Object uid = player.currentPeriodUid();
        for (Object id : queue) {
            if (Objects.equals(((PeriodId) id).periodUid, uid)) {
                return (PeriodId) id;
            }
        }
        return playing != null && Objects.equals(playing.periodUid, uid) ? playing : null;
    }

    public void updateTimelines(Object timeline) {
        timelines.clear();
        if (queue != null) {
            for (Object id : (FrozenList) queue) {
                timelines.put((PeriodId) id, timeline);
            }
        }
        for (Object id : new Object[]{playingPeriod, readingPeriod, currentPeriod}) {
            if (id != null) {
                timelines.put((PeriodId) id, timeline);
            }
        }
    }
}
