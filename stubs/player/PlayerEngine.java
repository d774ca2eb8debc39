/*
 * Stand-in for the media player's internal engine; it holds the analytics collector.
 */
package player;

import stats.EventCollector;

public final class PlayerEngine {
    public EventCollector collector;
}
