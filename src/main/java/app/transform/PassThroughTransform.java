/*
 * Identity transform: returns the value unchanged and ignores the projection starter.
 */
package app.transform;

import projection.ProjectionStarter;

public final class PassThroughTransform implements LongTransform {
    @Override
    public final long apply(ProjectionStarter projectionStarter, long value) {
        return value;
    }
}
