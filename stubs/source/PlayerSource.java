/*
 * Stand-in for media3's media-source factory, which a player asset creates (type only).
 */
package source;

public interface PlayerSource {
}
