package app.call;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.seldevex.nuvlek.MainActivity;

import xb.o_2;
import xb.q_2;
import wa.ResultCallback;

/**
 * Holds the references the install flow needs. ModuleInstallContinuation stores one on
 * moduleRequest.c before requesting the install. Fields are set only here.
 */
public final class InstallState {
    public final o_2 installer;
    public final o_2 moduleStore;
    public final MainActivity activity;
    public final GmsBarcodeScanner moduleTask;
    public final q_2 moduleRequest;
    public final q_2 moduleResult;
    public final ModuleInstallClient installTracker;
    public final Handler handler;
    public final ResultCallback moduleStore2;

    public InstallState(o_2 installer, o_2 moduleStore, MainActivity activity, GmsBarcodeScanner moduleTask, q_2 moduleRequest, q_2 moduleResult, ModuleInstallClient installTracker, Handler handler, ResultCallback moduleStore2) {
        this.installer = installer;
        this.moduleStore = moduleStore;
        this.activity = activity;
        this.moduleTask = moduleTask;
        this.moduleRequest = moduleRequest;
        this.moduleResult = moduleResult;
        this.installTracker = installTracker;
        this.handler = handler;
        this.moduleStore2 = moduleStore2;
    }
}
