/*
 * Stand-in for the media picker's item; only its type is used.
 */
package media;

public class TrackItem {
}
