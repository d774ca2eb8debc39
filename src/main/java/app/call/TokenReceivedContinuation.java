package app.call;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.seldevex.nuvlek.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import wa.ResultCallback;
import face.parcel.zc;

/**
 * Ends the scan flow, using the string read from the result's a.q as the value, with no error.
 */
public final class TokenReceivedContinuation implements Function1 {
    public final Ref.BooleanRef done;
    public final MainActivity activity;
    public final ResultCallback result;
    public final Ref.ObjectRef installListener;
    public final Ref.ObjectRef timeout;
    public final ModuleInstallClient moduleLoader;
    public final Handler handler;

    public TokenReceivedContinuation(Ref.BooleanRef done, MainActivity activity, ResultCallback result, Ref.ObjectRef installListener, Ref.ObjectRef timeout, ModuleInstallClient moduleLoader, Handler handler) {
        this.done = done;
        this.activity = activity;
        this.result = result;
        this.installListener = installListener;
        this.timeout = timeout;
        this.moduleLoader = moduleLoader;
        this.handler = handler;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        Barcode barcode = (Barcode) obj;
        String value = ((zc) barcode.a.q).s;
        // Mask 768 matches passing a value without error or code. A null obj, or a q that is not a
        // zc, throws here.
        MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, value, null, null, 768);
        return Unit.INSTANCE;
    }
}
