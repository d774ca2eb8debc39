/*
 * Runnable that ends the scanner flow with the error label module_timeout and no value or code, by
 * calling MainActivity.finishScan with the flags and holders it captured.
 */
package app.call;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.seldevex.nuvlek.MainActivity;

import kotlin.jvm.internal.Ref;

import wa.ResultCallback;

public final class ModuleTimeoutTask implements Runnable {
    public final Ref.BooleanRef done;
    public final MainActivity activity;
    public final ResultCallback result;
    public final Ref.ObjectRef installListener;
    public final Ref.ObjectRef timeout;
    public final ModuleInstallClient moduleLoader;
    public final Handler handler;

    public ModuleTimeoutTask(Ref.BooleanRef done, MainActivity activity, ResultCallback result, Ref.ObjectRef installListener, Ref.ObjectRef timeout, ModuleInstallClient moduleLoader, Handler handler) {
        this.done = done;
        this.activity = activity;
        this.result = result;
        this.installListener = installListener;
        this.timeout = timeout;
        this.moduleLoader = moduleLoader;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The final argument is 640 here, unlike the 128 that the other labelled error paths in
        // this package pass.
        MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "module_timeout", null, 640);
    }
}
