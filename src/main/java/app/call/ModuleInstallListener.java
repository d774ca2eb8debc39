package app.call;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.seldevex.nuvlek.MainActivity;

import kotlin.jvm.internal.Ref;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import wa.ResultCallback;

/**
 * Completion and failure listener for the install task. started is only read as a guard, and
 * done fills the first argument of finishScan.
 */
public final class ModuleInstallListener implements OnCanceledListener, OnFailureListener {
    public final Ref.BooleanRef started;
    public final Ref.BooleanRef done;
    public final MainActivity activity;
    public final ResultCallback result;
    public final Ref.ObjectRef installListener;
    public final Ref.ObjectRef timeout;
    public final ModuleInstallClient moduleLoader;
    public final Handler handler;

    public ModuleInstallListener(Ref.BooleanRef started, Ref.BooleanRef done, MainActivity activity, ResultCallback result, Ref.ObjectRef installListener, Ref.ObjectRef timeout, ModuleInstallClient moduleLoader, Handler handler) {
        this.started = started;
        this.done = done;
        this.activity = activity;
        this.result = result;
        this.installListener = installListener;
        this.timeout = timeout;
        this.moduleLoader = moduleLoader;
        this.handler = handler;
    }

    @Override
    public void onCanceled() {
        // Once started.element is set, both callbacks do nothing.
        if (started.element) {
            return;
        }
        MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, null, null, 896);
    }

    @Override
    public void onFailure(Exception exc) {
        if (started.element) {
            return;
        }
        // Failure reports "module_install_failed". The numeric code comes only from an ApiException.
        MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "module_install_failed", exc instanceof ApiException ? Integer.valueOf(((ApiException) exc).getStatusCode()) : null, 128);
    }
}
