/*
 * One binder stub class serving two callback interfaces, chosen by constructor. Kind 0 receives
 * module-install status updates and passes each to an executor. Kind 1 receives one status and
 * completes a task from it. The target field holds the ExecutorWrapper or the
 * TaskCompletionSource, and dispatch casts it according to kind, so the two fields must always be
 * set together.
 */
package moduleinstall;

import android.os.Parcel;

import app.billing.TaskResultHelper;

import app.collect.BinderStub;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.play_billing.t0_2;

import executors.ExecutorWrapper;

import java.util.concurrent.Executor;

import tasks.TaskCompletionSource;

import modules.ModuleInstallStatusUpdate;

import results.ResultWrapper;

import support.SafeParcelReader;

public final class ModuleInstallStatusStub extends BinderStub {
    public final Object target;
    public final int kind;

    public ModuleInstallStatusStub(ExecutorWrapper executor) {
        super("com.google.android.gms.common.moduleinstall.internal.IModuleInstallStatusListener", 4);
        kind = 0;
        // The kind and target assignments must stay paired, because dispatch casts target based on
        // kind.
        target = executor;
    }

    public ModuleInstallStatusStub(TaskCompletionSource completionSource) {
        super("com.google.android.gms.common.api.internal.IStatusCallback", 4);
        kind = 1;
        target = completionSource;
    }

    @Override
    public final boolean dispatch(int code, Parcel in, Parcel out) {
        switch (kind) {
            case 1:
                if (code == 1) {
                    Status status = (Status) SafeParcelReader.readParcelable(in, Status.CREATOR);
                    SafeParcelReader.finishRead(in);
                    // The task's value is always true, and TaskResultHelper settles it from the
                    // status.
                    TaskResultHelper.setResult(status, true, (TaskCompletionSource) target);
                    return true;
                }
                return false;
            case 0:
                if (code == 1) {
                    ModuleInstallStatusUpdate update = (ModuleInstallStatusUpdate) SafeParcelReader.readParcelable(in, ModuleInstallStatusUpdate.CREATOR);
                    SafeParcelReader.finishRead(in);
                    ResultWrapper wrapper = new ResultWrapper(23, update);

                    // The update is handed to the wrapper's delegate executor rather than
                    // processed inside dispatch.
                    ExecutorWrapper executor = (ExecutorWrapper) target;

                    ((Executor) executor.delegate).execute(new t0_2(19, executor, wrapper));
                    return true;
                }
                // For either kind, any code other than 1 is left unhandled.
                return false;
            default:
                return false;
        }
    }
}
