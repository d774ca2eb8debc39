/*
 * Stand-in for the media session's state: the enabled flag and the listeners told of its changes.
 */
package x0;

public final class SessionState {
    public boolean enabled;
    public final SessionListeners listeners = new SessionListeners();
}
