/*
 * A callbacks stub that completes one TaskCompletionSource from the callback its mode selects.
 * Mode 1 takes session results and mode 0 takes availability results. Any other pairing falls
 * through to the base stub, whose hooks throw UnsupportedOperationException.
 */
package moduleinstall;

import app.billing.TaskResultHelper;

import com.google.android.gms.common.api.Status;

import tasks.TaskCompletionSource;

import modules.ModuleAvailabilityInfo;
import modules.ModuleInstallSessionInfo;

public final class ModuleInstallCallbacksAdapter extends ModuleInstallCallbacksStub {

    public final int mode;
    public final TaskCompletionSource callback;

    public ModuleInstallCallbacksAdapter(int mode, TaskCompletionSource callback) {
        super();
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onSessionResult(final Status status, final ModuleInstallSessionInfo sessionInfo) {
        switch (mode) {
            case 1:
                // The session info itself becomes the task's result, and TaskResultHelper decides
                // the outcome from the status.
                TaskResultHelper.setResult(status, sessionInfo, callback);
                break;
            default:
                super.onSessionResult(status, sessionInfo);
        }
    }

    @Override
    public void onAvailabilityResult(final Status status, final ModuleAvailabilityInfo availabilityInfo) {
        switch (mode) {
            case 0:
                // Here the availability info is the result, so a mode-0 adapter fails if it
                // receives a session callback instead.
                TaskResultHelper.setResult(status, availabilityInfo, callback);
                break;
            default:
                super.onAvailabilityResult(status, availabilityInfo);
        }
    }
}
