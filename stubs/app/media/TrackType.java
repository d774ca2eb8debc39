/*
 * Stand-in for the video player plugin's track type (type only: TrackTypeSwitchMap sizes its
 * table by the constants).
 */
package app.media;

public enum TrackType {
    AUDIO,
    VIDEO,
    TEXT
}
