/*
 * Stand-in for the media player's period description; only its type is used.
 */
package playback;

public final class PeriodInfo {
}
