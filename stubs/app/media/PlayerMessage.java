/*
 * Stand-in for the video player plugin's create message: the URI of the video to play.
 */
package app.media;

public class PlayerMessage {
    public final String uri;

    public PlayerMessage(String uri) {
        this.uri = uri;
    }
}
