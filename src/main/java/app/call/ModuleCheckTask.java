package app.call;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import wa.ResultCallback;

/**
 * Deferred callback that ends the scan flow with no value, error or code.
 */
public final class ModuleCheckTask implements Function0 {
    public final Ref.BooleanRef installer;
    public final MainActivity activity;
    public final ResultCallback moduleStore;
    public final Ref.ObjectRef moduleRequest;
    public final Ref.ObjectRef moduleResult;
    public final f5.j_2 installTracker;
    public final Handler handler;

    public ModuleCheckTask(Ref.BooleanRef installer, MainActivity activity, ResultCallback moduleStore, Ref.ObjectRef moduleRequest, Ref.ObjectRef moduleResult, f5.j_2 installTracker, Handler handler) {
        this.installer = installer;
        this.activity = activity;
        this.moduleStore = moduleStore;
        this.moduleRequest = moduleRequest;
        this.moduleResult = moduleResult;
        this.installTracker = installTracker;
        this.handler = handler;
    }

    @Override // Function0
    public final Object invoke() {
        // The last argument moves with which trailing arguments are set across all finishScan
        // calls: 896 none, 640 error only, 768 value only, 128 error and code. Keep them in step.
        MainActivity.finishScan(installer, activity, moduleStore, moduleRequest, moduleResult, installTracker, handler, null, null, null, 896);
        return Unit.INSTANCE;
    }
}
