/*
 * Stand-in for the media player's analytics collector: its period queue tracker and the player.
 */
package stats;

import playback.PlaybackApi;

import tracking.PeriodQueueTracker;

public final class EventCollector {
    public PeriodQueueTracker queueTracker;
    public PlaybackApi player;
}
