/*
 * Stand-in for the media player. No media is played here: it reports the timeline and period that
 * are set on it.
 */
package player;

import playback.PlaybackApi;

public final class PlayerImpl implements PlaybackApi {
    public Object timeline;
    public Object periodUid;

    public Object currentTimeline() {
        return timeline;
    }

    @Override
    public Object currentPeriodUid() {
        return periodUid;
    }
}
