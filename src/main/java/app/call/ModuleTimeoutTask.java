package app.call;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import kotlin.jvm.internal.Ref;
import wa.ResultCallback;

/**
 * A Runnable, so it can be posted to a Handler with a delay. It ends the scan flow with the error
 * "module_timeout".
 */
public final class ModuleTimeoutTask implements Runnable {
    public final Ref.BooleanRef installer;
    public final MainActivity activity;
    public final ResultCallback moduleStore;
    public final Ref.ObjectRef moduleRequest;
    public final Ref.ObjectRef moduleResult;
    public final f5.j_2 installTracker;
    public final Handler handler;

    public ModuleTimeoutTask(Ref.BooleanRef installer, MainActivity activity, ResultCallback moduleStore, Ref.ObjectRef moduleRequest, Ref.ObjectRef moduleResult, f5.j_2 installTracker, Handler handler) {
        this.installer = installer;
        this.activity = activity;
        this.moduleStore = moduleStore;
        this.moduleRequest = moduleRequest;
        this.moduleResult = moduleResult;
        this.installTracker = installTracker;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mask 640 matches passing only the error string; value and code stay null.
        MainActivity.finishScan(installer, activity, moduleStore, moduleRequest, moduleResult, installTracker, handler, null, "module_timeout", null, 640);
    }
}
