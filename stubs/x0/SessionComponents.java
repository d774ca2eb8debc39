/*
 * Stand-in for the media session's parts; only its state is used.
 */
package x0;

public final class SessionComponents {
    public SessionState state;
}
