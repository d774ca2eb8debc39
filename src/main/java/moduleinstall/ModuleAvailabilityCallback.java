/*
 * Receives a module-install session result through the callbacks stub and turns it into task
 * outcomes. Any session info is stored in the shared AtomicReference. The TaskCompletionSource is
 * then completed from the status with a null result. If the status's c value is positive, or the
 * session info reports needsInstall, the InstallState listener is wrapped with its simple class
 * name in a ListenerNotification and handed to the dispatcher.
 */
package moduleinstall;

import app.billing.TaskResultHelper;

import app.call.InstallState;

import com.google.android.gms.common.api.Status;

import listeners.ListenerNotification;

import tasks.TaskCompletionSource;

import internal.Preconditions;

import modules.ModuleInstallSessionInfo;

import java.util.concurrent.atomic.AtomicReference;

public final class ModuleAvailabilityCallback extends ModuleInstallCallbacksStub {
    public final TaskDispatcher dispatcher;
    public final AtomicReference resultRef;
    public final TaskCompletionSource completionSource;
    public final InstallState listener;

    public ModuleAvailabilityCallback(TaskDispatcher dispatcher, AtomicReference resultRef, TaskCompletionSource completionSource, InstallState listener) {
        super();
        this.dispatcher = dispatcher;
        this.resultRef = resultRef;
        this.completionSource = completionSource;
        this.listener = listener;
    }

    @Override
    public final void onSessionResult(Status status, ModuleInstallSessionInfo sessionInfo) {
        if (sessionInfo != null) {
            // A null session info leaves whatever the reference already held.
            resultRef.set(sessionInfo);
        }

        // The task is completed before the listener checks, so it resolves even if a Preconditions
        // check below throws.
        TaskResultHelper.setResult(status, null, completionSource);
        // The status is dereferenced without a null check, so dispatch must always supply one.
        if (status.c > 0 || (sessionInfo != null && sessionInfo.needsInstall)) {
            String name = InstallState.class.getSimpleName();
            Preconditions.checkNotNull(listener, "Listener must not be null");
            Preconditions.checkNotEmpty(name, "Listener type must not be empty");

            dispatcher.dispatch(new ListenerNotification(listener, name));
        }
    }
}
