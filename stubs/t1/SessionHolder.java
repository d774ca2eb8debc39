/*
 * Stand-in for the media session's holder: it points at the session's parts.
 */
package t1;

import x0.SessionComponents;

public final class SessionHolder {
    public SessionComponents components;
}
