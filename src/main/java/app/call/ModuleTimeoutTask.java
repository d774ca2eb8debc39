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
    public final o_2 done;
    public final MainActivity activity;
    public final ResultCallback result;
    public final q_2 installListener;
    public final q_2 timeout;
    public final ModuleInstallClient moduleLoader;
    public final Handler handler;

    public ModuleTimeoutTask(o_2 done, MainActivity activity, ResultCallback result, q_2 installListener, q_2 timeout, ModuleInstallClient moduleLoader, Handler handler) {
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
        // Mask 640 matches passing only the error string; value and code stay null.
        MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "module_timeout", null, 640);
    }
}
