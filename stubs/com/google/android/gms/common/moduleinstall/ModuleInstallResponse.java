/*
 * Stand-in for Play services' ModuleInstallResponse: getSessionId() is the install session id, 0
 * when nothing had to be installed.
 */
package com.google.android.gms.common.moduleinstall;

public final class ModuleInstallResponse {
    private final int sessionId;

    public ModuleInstallResponse(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }
}
