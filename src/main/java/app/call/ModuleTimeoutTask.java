package app.call;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.seldevex.nuvlek.MainActivity;

import xb.o_2;
import xb.q_2;
import wa.ResultCallback;

/**
 * A Runnable, so it can be posted to a Handler with a delay. It ends the scan flow with the error
 * "module_timeout".
 */
public final class ModuleTimeoutTask implements Runnable {
    public final o_2 installer;
    public final MainActivity activity;
    public final ResultCallback moduleStore;
    public final q_2 moduleRequest;
    public final q_2 moduleResult;
    public final ModuleInstallClient installTracker;
    public final Handler handler;

    public ModuleTimeoutTask(o_2 installer, MainActivity activity, ResultCallback moduleStore, q_2 moduleRequest, q_2 moduleResult, ModuleInstallClient installTracker, Handler handler) {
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
