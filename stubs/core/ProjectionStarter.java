/*
 * Renamed kotlin-stdlib Pair, as mapOf takes it.
 */
package core;

public final class ProjectionStarter {
    public final Object first;
    public final Object second;

    public ProjectionStarter(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
