package app.call;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import a6.f_2;
import a6.d_2;
import kotlin.jvm.internal.Ref;
import wa.ResultCallback;

/**
 * One class serves both listener interfaces. kind only changes the error string reported on
 * failure.
 */
public final class ModuleCheckListener implements f_2, d_2 {
    public final int kind;
    public final Ref.BooleanRef installer;
    public final MainActivity activity;
    public final ResultCallback moduleStore;
    public final Ref.ObjectRef moduleRequest;
    public final Ref.ObjectRef moduleResult;
    public final f5.j_2 installTracker;
    public final Handler handler;

    public ModuleCheckListener(Ref.BooleanRef installer, MainActivity activity, ResultCallback moduleStore, Ref.ObjectRef moduleRequest, Ref.ObjectRef moduleResult, f5.j_2 installTracker, Handler handler, int kind) {
        this.kind = kind;
        this.installer = installer;
        this.activity = activity;
        this.moduleStore = moduleStore;
        this.moduleRequest = moduleRequest;
        this.moduleResult = moduleResult;
        this.installTracker = installTracker;
        this.handler = handler;
    }

    @Override // a6.f_2
    public void l() {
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

    @Override // a6.d_2
    public void D(Exception exc) {
        Integer num = null;
        // kind 1 reports "module_check_failed" and any other kind reports "scan_failed". A code is
        // added only when the exception is a z4.d_2.
        switch (kind) {
            case 1:
                MainActivity.finishScan(installer, activity, moduleStore, moduleRequest, moduleResult, installTracker, handler, null, "module_check_failed", exc instanceof z4.d_2 ? Integer.valueOf(((z4.d_2) exc).q.q) : num, 128);
                return;
            default:
                MainActivity.finishScan(installer, activity, moduleStore, moduleRequest, moduleResult, installTracker, handler, null, "scan_failed", exc instanceof z4.d_2 ? Integer.valueOf(((z4.d_2) exc).q.q) : num, 128);
                return;
        }
    }
}
