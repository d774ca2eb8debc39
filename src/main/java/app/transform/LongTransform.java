/*
 * Maps a long to a long, given a projection starter.
 */
package app.transform;

import projection.ProjectionStarter;

public interface LongTransform {
   long apply(ProjectionStarter projectionStarter, long value);
}
