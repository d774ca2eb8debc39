/*
 * Stand-in for the video player plugin's channel API type, which its message handlers are given.
 */
package app.media;

public interface VideoPlayerApi {
}
