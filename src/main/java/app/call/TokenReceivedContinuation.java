package app.call;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.seldevex.nuvlek.MainActivity;

import kotlin.Unit;

import wb.l_2;
import xb.o_2;
import xb.q_2;
import wa.ResultCallback;
import face.parcel.zc;

/**
 * Ends the scan flow, using the string read from the result's a.q as the value, with no error.
 */
public final class TokenReceivedContinuation implements l_2 {
    public final o_2 done;
    public final MainActivity activity;
    public final ResultCallback result;
    public final q_2 installListener;
    public final q_2 timeout;
    public final ModuleInstallClient moduleLoader;
    public final Handler handler;

    public TokenReceivedContinuation(o_2 done, MainActivity activity, ResultCallback result, q_2 installListener, q_2 timeout, ModuleInstallClient moduleLoader, Handler handler) {
        this.done = done;
        this.activity = activity;
        this.result = result;
        this.installListener = installListener;
        this.timeout = timeout;
        this.moduleLoader = moduleLoader;
        this.handler = handler;
    }

    @Override // wb.l_2
    public final Object a(Object obj) {
        Barcode barcode = (Barcode) obj;
        String value = ((zc) barcode.a.q).s;
        // Mask 768 matches passing a value without error or code. A null obj, or a q that is not a
        // zc, throws here.
        MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, value, null, null, 768);
        return Unit.INSTANCE;
    }
}
