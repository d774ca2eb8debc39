package app.call;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import kotlin.Unit;

import v8.a_2;
import w8.n_2;
import w8.p_2;
import x7.k_2;

/**
 * Deferred callback that ends the scan flow with no value, error or code.
 */
public final class ModuleCheckTask implements a_2 {
    public final n_2 installer;
    public final MainActivity activity;
    public final k_2 moduleStore;
    public final p_2 moduleRequest;
    public final p_2 moduleResult;
    public final p2.i installTracker;
    public final Handler handler;

    public ModuleCheckTask(n_2 installer, MainActivity activity, k_2 moduleStore, p_2 moduleRequest, p_2 moduleResult, p2.i installTracker, Handler handler) {
        this.installer = installer;
        this.activity = activity;
        this.moduleStore = moduleStore;
        this.moduleRequest = moduleRequest;
        this.moduleResult = moduleResult;
        this.installTracker = installTracker;
        this.handler = handler;
    }

    @Override // v8.a_2
    public final Object a() {
        // The last argument moves with which trailing arguments are set across all finishScan
        // calls: 896 none, 640 error only, 768 value only, 128 error and code. Keep them in step.
        MainActivity.finishScan(installer, activity, moduleStore, moduleRequest, moduleResult, installTracker, handler, null, null, null, 896);
        return Unit.INSTANCE;
    }
}
