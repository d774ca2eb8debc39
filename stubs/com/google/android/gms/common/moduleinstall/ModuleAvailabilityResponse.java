/*
 * Stand-in for Play services' ModuleAvailabilityResponse: areModulesAvailable() tells whether the
 * modules are there.
 */
package com.google.android.gms.common.moduleinstall;

public final class ModuleAvailabilityResponse {
    private final boolean modulesAvailable;

    public ModuleAvailabilityResponse(boolean modulesAvailable) {
        this.modulesAvailable = modulesAvailable;
    }

    public boolean areModulesAvailable() {
        return modulesAvailable;
    }
}
