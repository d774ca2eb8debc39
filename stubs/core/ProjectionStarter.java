/*
 * Renamed kotlin-stdlib Pair (lb.c_2), as mapOf takes it.
 */
package core;

public final class ProjectionStarter extends lb.c_2 {
    public ProjectionStarter(Object first, Object second) {
        super(first, second);
    }
}
