/*
 * Stand-in for the outside type that long transforms receive as context (type only).
 */
package projection;

public final class ProjectionStarter {
}
