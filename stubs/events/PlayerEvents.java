/*
 * Stand-in for the video player plugin's event sink (type only here).
 */
package events;

public final class PlayerEvents {
}
