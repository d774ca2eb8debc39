/*
 * Stand-in for the media player's interface, reduced to the period it is playing.
 */
package playback;

public interface PlaybackApi {
    Object currentPeriodUid();
}
