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
    public final o_2 installer;
    public final MainActivity activity;
    public final ResultCallback moduleStore;
    public final q_2 moduleRequest;
    public final q_2 moduleResult;
    public final ModuleInstallClient installTracker;
    public final Handler handler;

    public ModuleCheckTask(o_2 installer, MainActivity activity, ResultCallback moduleStore, q_2 moduleRequest, q_2 moduleResult, ModuleInstallClient installTracker, Handler handler) {
        this.installer = installer;
        this.activity = activity;
        this.moduleStore = moduleStore;
        this.moduleRequest = moduleRequest;
        this.moduleResult = moduleResult;
        this.installTracker = installTracker;
        this.handler = handler;
    }

    @Override // wb.a_2
    public final Object b() {
        // The last argument moves with which trailing arguments are set across all finishScan
        // calls: 896 none, 640 error only, 768 value only, 128 error and code. Keep them in step.
        MainActivity.finishScan(installer, activity, moduleStore, moduleRequest, moduleResult, installTracker, handler, null, null, null, 896);
        return Unit.INSTANCE;
    }
}
