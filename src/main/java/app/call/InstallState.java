package app.call;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import g5.c_2;
import w8.n_2;
import w8.p_2;
import x7.k_2;

/**
 * Holds the references the install flow needs. ModuleInstallContinuation stores one on
 * moduleRequest.c before requesting the install. Fields are set only here.
 */
public final class InstallState {
    public final n_2 installer;
    public final n_2 moduleStore;
    public final MainActivity activity;
    public final c_2 moduleTask;
    public final p_2 moduleRequest;
    public final p_2 moduleResult;
    public final p2.i installTracker;
    public final Handler handler;
    public final k_2 moduleStore2;

    public InstallState(n_2 installer, n_2 moduleStore, MainActivity activity, c_2 moduleTask, p_2 moduleRequest, p_2 moduleResult, p2.i installTracker, Handler handler, k_2 moduleStore2) {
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
