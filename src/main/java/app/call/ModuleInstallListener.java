package app.call;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import a6.f_2;
import a6.d_2;
import kotlin.jvm.internal.Ref;
import wa.ResultCallback;

/**
 * Completion and failure listener for the install task. installer is only read as a guard, and
 * moduleStore fills the first argument of finishScan.
 */
public final class ModuleInstallListener implements f_2, d_2 {
    public final Ref.BooleanRef installer;
    public final Ref.BooleanRef moduleStore;
    public final MainActivity activity;
    public final ResultCallback moduleStore2;
    public final Ref.ObjectRef moduleRequest;
    public final Ref.ObjectRef moduleResult;
    public final f5.j_2 installTracker;
    public final Handler handler;

    public ModuleInstallListener(Ref.BooleanRef installer, Ref.BooleanRef moduleStore, MainActivity activity, ResultCallback moduleStore2, Ref.ObjectRef moduleRequest, Ref.ObjectRef moduleResult, f5.j_2 installTracker, Handler handler) {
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
    public void l() {
        // Once installer.q is set, both callbacks do nothing.
        if (installer.element) {
            return;
        }
        MainActivity.finishScan(moduleStore, activity, moduleStore2, moduleRequest, moduleResult, installTracker, handler, null, null, null, 896);
    }

    @Override
    public void D(Exception exc) {
        if (installer.element) {
            return;
        }
        // Failure reports "module_install_failed". The numeric code comes only from a z4.d_2.
        MainActivity.finishScan(moduleStore, activity, moduleStore2, moduleRequest, moduleResult, installTracker, handler, null, "module_install_failed", exc instanceof z4.d_2 ? Integer.valueOf(((z4.d_2) exc).q.q) : null, 128);
    }
}
