package app.call;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import k3.c_2;
import k3.e_2;
import w8.n_2;
import w8.p_2;
import x7.k_2;

/**
 * Completion and failure listener for the install task. installer is only read as a guard, and
 * moduleStore fills the first argument of finishScan.
 */
public final class ModuleInstallListener implements c_2, e_2 {
    public final n_2 installer;
    public final n_2 moduleStore;
    public final MainActivity activity;
    public final k_2 moduleStore2;
    public final p_2 moduleRequest;
    public final p_2 moduleResult;
    public final p2.i installTracker;
    public final Handler handler;

    public ModuleInstallListener(n_2 installer, n_2 moduleStore, MainActivity activity, k_2 moduleStore2, p_2 moduleRequest, p_2 moduleResult, p2.i installTracker, Handler handler) {
        this.installer = installer;
        this.moduleStore = moduleStore;
        this.activity = activity;
        this.moduleStore2 = moduleStore2;
        this.moduleRequest = moduleRequest;
        this.moduleResult = moduleResult;
        this.installTracker = installTracker;
        this.handler = handler;
    }

    @Override
    public void a() {
        // Once installer.c is set, both callbacks do nothing.
        if (installer.c) {
            return;
        }
        MainActivity.finishScan(moduleStore, activity, moduleStore2, moduleRequest, moduleResult, installTracker, handler, null, null, null, 896);
    }

    @Override
    public void p(Exception exc) {
        if (installer.c) {
            return;
        }
        // Failure reports "module_install_failed". The numeric code comes only from a j2.d_2.
        MainActivity.finishScan(moduleStore, activity, moduleStore2, moduleRequest, moduleResult, installTracker, handler, null, "module_install_failed", exc instanceof j2.d_2 ? Integer.valueOf(((j2.d_2) exc).c.c) : null, 128);
    }
}
