/*
 * Stand-in for Play services' ModuleInstallResponse: q is the install session id, 0 when nothing
 * had to be installed.
 */
package e5;

public final class c_2 {
    public final int q;

    public c_2(int q) {
        this.q = q;
    }
}
