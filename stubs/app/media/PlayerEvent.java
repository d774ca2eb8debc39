/*
 * Stand-in for the video player plugin's player event base (type only).
 */
package app.media;

public abstract class PlayerEvent {
}
