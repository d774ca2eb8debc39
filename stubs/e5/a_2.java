/*
 * Stand-in for Play services' ModuleAvailabilityResponse: q tells whether the modules are there.
 */
package e5;

public final class a_2 {
    public final boolean q;

    public a_2(boolean q) {
        this.q = q;
    }
}
