package app.call;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import w8.n_2;
import w8.p_2;
import x7.k_2;

/**
 * A Runnable, so it can be posted to a Handler with a delay. It ends the scan flow with the error
 * "module_timeout".
 */
public final class ModuleTimeoutTask implements Runnable {
    public final n_2 installer;
    public final MainActivity activity;
    public final k_2 moduleStore;
    public final p_2 moduleRequest;
    public final p_2 moduleResult;
    public final p2.i installTracker;
    public final Handler handler;

    public ModuleTimeoutTask(n_2 installer, MainActivity activity, k_2 moduleStore, p_2 moduleRequest, p_2 moduleResult, p2.i installTracker, Handler handler) {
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
