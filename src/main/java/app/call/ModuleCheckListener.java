/*
 * Ends the scanner flow when a module-check or scan task is cancelled or fails, by calling
 * MainActivity.finishScan with the flags and holders it was built with. Cancellation passes no
 * value, label or code; failure passes an error label picked by kind and a status code when one is
 * available.
 */
package app.call;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.seldevex.nuvlek.MainActivity;

import kotlin.jvm.internal.Ref;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import wa.ResultCallback;

public final class ModuleCheckListener implements OnCanceledListener, OnFailureListener {
    /**
     * Read only by onFailure to pick the label.
     */
    public final int kind;
    public final Ref.BooleanRef done;
    public final MainActivity activity;
    public final ResultCallback result;
    public final Ref.ObjectRef installListener;
    public final Ref.ObjectRef timeout;
    public final ModuleInstallClient moduleLoader;
    public final Handler handler;

    public ModuleCheckListener(Ref.BooleanRef done, MainActivity activity, ResultCallback result, Ref.ObjectRef installListener, Ref.ObjectRef timeout, ModuleInstallClient moduleLoader, Handler handler, int kind) {
        this.kind = kind;
        this.done = done;
        this.activity = activity;
        this.result = result;
        this.installListener = installListener;
        this.timeout = timeout;
        this.moduleLoader = moduleLoader;
        this.handler = handler;
    }

    @Override // OnCanceledListener
    public void onCanceled() {
        // Both branches pass identical arguments, so a cancel ends the flow the same way for every
        // kind, with no value, label or code and 896 as the final argument.
        switch (kind) {
            case 0:
                MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, null, null, 896);
                return;
            default:
                MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, null, null, 896);
                return;
        }
    }

    @Override // OnFailureListener
    public void onFailure(Exception exc) {
        // kind 1 reports "module_check_failed" and any other kind reports "scan_failed". A code is
        // added only when the exception is an ApiException.
        switch (kind) {
            case 1:
                // The status code is boxed so a non-ApiException can pass null in the same slot.
                MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "module_check_failed", exc instanceof ApiException ? Integer.valueOf(((ApiException) exc).getStatusCode()) : null, 128);
                return;
            default:
                MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "scan_failed", exc instanceof ApiException ? Integer.valueOf(((ApiException) exc).getStatusCode()) : null, 128);
                return;
        }
    }
}
