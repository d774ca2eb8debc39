package app.call;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import c8.c_2;
import kotlin.jvm.internal.Ref;
import wa.ResultCallback;

/**
 * Holds the references the install flow needs. ModuleInstallContinuation stores one on
 * moduleRequest.c before requesting the install. Fields are set only here.
 */
public final class InstallState {
    public final Ref.BooleanRef installer;
    public final Ref.BooleanRef moduleStore;
    public final MainActivity activity;
    public final c_2 moduleTask;
    public final Ref.ObjectRef moduleRequest;
    public final Ref.ObjectRef moduleResult;
    public final f5.j_2 installTracker;
    public final Handler handler;
    public final ResultCallback moduleStore2;

    public InstallState(Ref.BooleanRef installer, Ref.BooleanRef moduleStore, MainActivity activity, c_2 moduleTask, Ref.ObjectRef moduleRequest, Ref.ObjectRef moduleResult, f5.j_2 installTracker, Handler handler, ResultCallback moduleStore2) {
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
