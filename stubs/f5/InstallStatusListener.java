/*
 * Stand-in for Play services' InstallStatusListener.
 */
package f5;

public interface InstallStatusListener {
    void onInstallStatusUpdated(e5.InstallStatus update);
}
