/*
 * Kotlin Function0 that ends the scanner flow with no value, error label or code by calling
 * MainActivity.finishScan with the flags and holders it captured; it makes the same call as
 * ModuleCheckListener.onCanceled.
 */
package app.call;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.seldevex.nuvlek.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import wa.ResultCallback;

public final class ModuleCheckTask implements Function0 {
    public final Ref.BooleanRef done;
    public final MainActivity activity;
    public final ResultCallback result;
    public final Ref.ObjectRef installListener;
    public final Ref.ObjectRef timeout;
    public final ModuleInstallClient moduleLoader;
    public final Handler handler;

    public ModuleCheckTask(Ref.BooleanRef done, MainActivity activity, ResultCallback result, Ref.ObjectRef installListener, Ref.ObjectRef timeout, ModuleInstallClient moduleLoader, Handler handler) {
        this.done = done;
        this.activity = activity;
        this.result = result;
        this.installListener = installListener;
        this.timeout = timeout;
        this.moduleLoader = moduleLoader;
        this.handler = handler;
    }

    @Override // Function0
    public final Object invoke() {
        MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, null, null, 896);
        return Unit.INSTANCE;
    }
}
