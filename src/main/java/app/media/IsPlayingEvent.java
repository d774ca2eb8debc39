/*
 * Player event carrying only whether playback is active, and compared, hashed and printed by that
 * one flag.
 */
package app.media;

import java.util.Objects;

public final class IsPlayingEvent extends PlayerEvent {
    public final boolean isPlaying;

    public IsPlayingEvent(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    @Override
    public final boolean equals(Object obj) {
        // Only an instance of exactly this class can be equal, and the flag is the sole field
        // compared.
        if (obj == null || !obj.getClass().equals(IsPlayingEvent.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return Objects.deepEquals(this.isPlaying, ((IsPlayingEvent) obj).isPlaying);
    }

    @Override
    public final int hashCode() {
        return (IsPlayingEvent.class.hashCode() * 31) + Objects.hash(Boolean.valueOf(this.isPlaying));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Printed as IsPlayingStateEvent(isPlaying=true), a name that differs from the class name.
        sb.append("IsPlayingStateEvent(");
        sb.append("isPlaying=");
        sb.append(this.isPlaying);
        sb.append(')');
        return sb.toString();
    }
}
