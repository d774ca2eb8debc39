package app.call;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.seldevex.nuvlek.MainActivity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import xb.o_2;
import xb.q_2;
import wa.ResultCallback;

/**
 * Completion and failure listener for the install task. installer is only read as a guard, and
 * moduleStore fills the first argument of finishScan.
 */
public final class ModuleInstallListener implements OnCanceledListener, OnFailureListener {
    public final o_2 installer;
    public final o_2 moduleStore;
    public final MainActivity activity;
    public final ResultCallback moduleStore2;
    public final q_2 moduleRequest;
    public final q_2 moduleResult;
    public final ModuleInstallClient installTracker;
    public final Handler handler;

    public ModuleInstallListener(o_2 installer, o_2 moduleStore, MainActivity activity, ResultCallback moduleStore2, q_2 moduleRequest, q_2 moduleResult, ModuleInstallClient installTracker, Handler handler) {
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
    public void onCanceled() {
        // Once installer.q is set, both callbacks do nothing.
        if (installer.q) {
            return;
        }
        MainActivity.finishScan(moduleStore, activity, moduleStore2, moduleRequest, moduleResult, installTracker, handler, null, null, null, 896);
    }

    @Override
    public void onFailure(Exception exc) {
        if (installer.q) {
            return;
        }
        // Failure reports "module_install_failed". The numeric code comes only from an ApiException.
        MainActivity.finishScan(moduleStore, activity, moduleStore2, moduleRequest, moduleResult, installTracker, handler, null, "module_install_failed", exc instanceof ApiException ? Integer.valueOf(((ApiException) exc).getStatusCode()) : null, 128);
    }
}
