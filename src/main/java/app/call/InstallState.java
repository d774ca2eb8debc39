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
 * installListener.c before requesting the install. Fields are set only here.
 */
public final class InstallState {
    public final o_2 done;
    public final o_2 started;
    public final MainActivity activity;
    public final GmsBarcodeScanner scanner;
    public final q_2 installListener;
    public final q_2 timeout;
    public final ModuleInstallClient moduleLoader;
    public final Handler handler;
    public final ResultCallback result;

    public InstallState(o_2 done, o_2 started, MainActivity activity, GmsBarcodeScanner scanner, q_2 installListener, q_2 timeout, ModuleInstallClient moduleLoader, Handler handler, ResultCallback result) {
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
