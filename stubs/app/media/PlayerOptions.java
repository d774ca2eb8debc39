/*
 * Stand-in for the video player plugin's options shared by its players.
 */
package app.media;

public class PlayerOptions {
    public boolean mixEnabled;
}
