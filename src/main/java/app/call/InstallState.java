package app.call;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import c8.c_2;
import xb.o_2;
import xb.q_2;
import wa.ResultCallback;

/**
 * Holds the references the install flow needs. ModuleInstallContinuation stores one on
 * installListener.c before requesting the install. Fields are set only here.
 */
public final class InstallState {
    public final o_2 done;
    public final o_2 started;
    public final MainActivity activity;
    public final c_2 scanner;
    public final q_2 installListener;
    public final q_2 timeout;
    public final f5.j_2 moduleLoader;
    public final Handler handler;
    public final ResultCallback result;

    public InstallState(o_2 done, o_2 started, MainActivity activity, c_2 scanner, q_2 installListener, q_2 timeout, f5.j_2 moduleLoader, Handler handler, ResultCallback result) {
        this.done = done;
        this.started = started;
        this.activity = activity;
        this.scanner = scanner;
        this.installListener = installListener;
        this.timeout = timeout;
        this.moduleLoader = moduleLoader;
        this.handler = handler;
        this.result = result;
    }
}
