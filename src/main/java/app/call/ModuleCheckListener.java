package app.call;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import k3.c_2;
import k3.e_2;
import w8.n_2;
import w8.p_2;
import x7.k_2;

/**
 * One class serves both listener interfaces. kind only changes the error string reported on
 * failure.
 */
public final class ModuleCheckListener implements c_2, e_2 {
    public final int kind;
    public final n_2 installer;
    public final MainActivity activity;
    public final k_2 moduleStore;
    public final p_2 moduleRequest;
    public final p_2 moduleResult;
    public final p2.i installTracker;
    public final Handler handler;

    public ModuleCheckListener(n_2 installer, MainActivity activity, k_2 moduleStore, p_2 moduleRequest, p_2 moduleResult, p2.i installTracker, Handler handler, int kind) {
        this.kind = kind;
        this.installer = installer;
        this.activity = activity;
        this.moduleStore = moduleStore;
        this.moduleRequest = moduleRequest;
        this.moduleResult = moduleResult;
        this.installTracker = installTracker;
        this.handler = handler;
    }

    @Override // k3.c_2
    public void a() {
        // Both kinds end the flow the same way, with no value, error or code.
        switch (kind) {
            case 0:
                MainActivity.finishScan(installer, activity, moduleStore, moduleRequest, moduleResult, installTracker, handler, null, null, null, 896);
                return;
            default:
                MainActivity.finishScan(installer, activity, moduleStore, moduleRequest, moduleResult, installTracker, handler, null, null, null, 896);
                return;
        }
    }

    @Override // k3.e_2
    public void p(Exception exc) {
        Integer num = null;
        // kind 1 reports "module_check_failed" and any other kind reports "scan_failed". A code is
        // added only when the exception is a j2.d_2.
        switch (kind) {
            case 1:
                MainActivity.finishScan(installer, activity, moduleStore, moduleRequest, moduleResult, installTracker, handler, null, "module_check_failed", exc instanceof j2.d_2 ? Integer.valueOf(((j2.d_2) exc).c.c) : num, 128);
                return;
            default:
                MainActivity.finishScan(installer, activity, moduleStore, moduleRequest, moduleResult, installTracker, handler, null, "scan_failed", exc instanceof j2.d_2 ? Integer.valueOf(((j2.d_2) exc).c.c) : num, 128);
                return;
        }
    }
}
