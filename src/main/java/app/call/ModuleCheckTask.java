package app.call;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.seldevex.nuvlek.MainActivity;

import kotlin.Unit;

import wb.a_2;
import xb.o_2;
import xb.q_2;
import wa.ResultCallback;

/**
 * Deferred callback that ends the scan flow with no value, error or code.
 */
public final class ModuleCheckTask implements a_2 {
    public final o_2 done;
    public final MainActivity activity;
    public final ResultCallback result;
    public final q_2 installListener;
    public final q_2 timeout;
    public final ModuleInstallClient moduleLoader;
    public final Handler handler;

    public ModuleCheckTask(o_2 done, MainActivity activity, ResultCallback result, q_2 installListener, q_2 timeout, ModuleInstallClient moduleLoader, Handler handler) {
        this.done = done;
        this.activity = activity;
        this.result = result;
        this.installListener = installListener;
        this.timeout = timeout;
        this.moduleLoader = moduleLoader;
        this.handler = handler;
    }

    @Override // wb.a_2
    public final Object b() {
        // The last argument moves with which trailing arguments are set across all finishScan
        // calls: 896 none, 640 error only, 768 value only, 128 error and code. Keep them in step.
        MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, null, null, 896);
        return Unit.INSTANCE;
    }
}
