/*
 * Player event carrying four long values, duration, width, height and rotationCorrection, with
 * equals, hashCode and toString computed over them.
 */
package app.media;

import java.util.Objects;

public final class InitializationEvent extends PlayerEvent {
    public final long duration;
    public final long width;
    public final long height;
    public final long rotationCorrection;

    public InitializationEvent(long duration, long width, long height, long rotationCorrection) {
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.rotationCorrection = rotationCorrection;
    }

    @Override
    public final boolean equals(Object obj) {
        // Only an object of exactly this class can be equal; null and other PlayerEvent kinds are
        // rejected before any field is read.
        if (obj == null || !obj.getClass().equals(InitializationEvent.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        InitializationEvent initializationEvent = (InitializationEvent) obj;
        return Objects.deepEquals(this.duration, initializationEvent.duration) && Objects.deepEquals(this.width, initializationEvent.width) && Objects.deepEquals(this.height, initializationEvent.height) && Objects.deepEquals(this.rotationCorrection, initializationEvent.rotationCorrection);
    }

    @Override
    public final int hashCode() {
        // The class hash seeds a 31-based fold over the fields in the same order that equals
        // compares them.
        return ((((InitializationEvent.class.hashCode() * 31 + Objects.hash(this.duration)) * 31 + Objects.hash(this.width)) * 31 + Objects.hash(this.height)) * 31) + Objects.hash(this.rotationCorrection);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Output looks like InitializationEvent(duration=5000, width=1920, height=1080,
        // rotationCorrection=90).
        sb.append("InitializationEvent(");
        sb.append("duration=");
        sb.append(this.duration);
        sb.append(", ");
        sb.append("width=");
        sb.append(this.width);
        sb.append(", ");
        sb.append("height=");
        sb.append(this.height);
        sb.append(", ");
        sb.append("rotationCorrection=");
        sb.append(this.rotationCorrection);
        sb.append(')');
        return sb.toString();
    }
}
