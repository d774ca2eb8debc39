/*
 * Plain holder built by ModuleInstallContinuation when the scanner module is unavailable, carrying
 * the same nine values that continuation holds.
 */
package app.call;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.seldevex.nuvlek.MainActivity;

import kotlin.jvm.internal.Ref;

import wa.ResultCallback;

/**
 * Holds the references the install flow needs. ModuleInstallContinuation stores one on
 * installListener.c before requesting the install. Fields are set only here.
 */
public final class InstallState {
    /**
     * The Ref fields hold the same wrapper objects the other flow classes receive, so a flag set
     * through one holder is seen by every holder of that Ref.
     */
    public final Ref.BooleanRef done;
    public final Ref.BooleanRef started;
    public final MainActivity activity;
    public final GmsBarcodeScanner scanner;
    /**
     * The same wrapper whose c field is set to this InstallState.
     */
    public final Ref.ObjectRef installListener;
    public final Ref.ObjectRef timeout;
    public final ModuleInstallClient moduleLoader;
    public final Handler handler;
    public final ResultCallback result;

    public InstallState(Ref.BooleanRef done, Ref.BooleanRef started, MainActivity activity, GmsBarcodeScanner scanner, Ref.ObjectRef installListener, Ref.ObjectRef timeout, ModuleInstallClient moduleLoader, Handler handler, ResultCallback result) {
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
