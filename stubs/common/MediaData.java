/*
 * Stand-in for media3's media item, which a player asset hands out (type only).
 */
package common;

public abstract class MediaData {
}
