package app.call;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import a6.f_2;
import a6.d_2;
import xb.o_2;
import xb.q_2;
import wa.ResultCallback;

/**
 * One class serves both listener interfaces. kind only changes the error string reported on
 * failure.
 */
public final class ModuleCheckListener implements f_2, d_2 {
    public final int kind;
    public final o_2 done;
    public final MainActivity activity;
    public final ResultCallback result;
    public final q_2 installListener;
    public final q_2 timeout;
    public final f5.j_2 moduleLoader;
    public final Handler handler;

    public ModuleCheckListener(o_2 done, MainActivity activity, ResultCallback result, q_2 installListener, q_2 timeout, f5.j_2 moduleLoader, Handler handler, int kind) {
        this.kind = kind;
        this.done = done;
        this.activity = activity;
        this.result = result;
        this.installListener = installListener;
        this.timeout = timeout;
        this.moduleLoader = moduleLoader;
        this.handler = handler;
    }

    @Override // a6.f_2
    public void l() {
        // Both kinds end the flow the same way, with no value, error or code.
        switch (kind) {
            case 0:
                MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, null, null, 896);
                return;
            default:
                MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, null, null, 896);
                return;
        }
    }

    @Override // a6.d_2
    public void D(Exception exc) {
        // kind 1 reports "module_check_failed" and any other kind reports "scan_failed". A code is
        // added only when the exception is a z4.d_2.
        switch (kind) {
            case 1:
                MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "module_check_failed", exc instanceof z4.d_2 ? Integer.valueOf(((z4.d_2) exc).q.q) : null, 128);
                return;
            default:
                MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "scan_failed", exc instanceof z4.d_2 ? Integer.valueOf(((z4.d_2) exc).q.q) : null, 128);
                return;
        }
    }
}
