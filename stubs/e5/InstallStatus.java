/*
 * Stand-in for Play services' ModuleInstallStatusUpdate: the state of an install session.
 */
package e5;

public final class InstallStatus {
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_CANCELED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_FAILED = 5;

    public final int state;

    public InstallStatus(int state) {
        this.state = state;
    }
}
