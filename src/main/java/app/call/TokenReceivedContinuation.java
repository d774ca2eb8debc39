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
    public final o_2 installer;
    public final MainActivity activity;
    public final ResultCallback moduleStore;
    public final q_2 moduleRequest;
    public final q_2 moduleResult;
    public final ModuleInstallClient installTracker;
    public final Handler handler;

    public TokenReceivedContinuation(o_2 installer, MainActivity activity, ResultCallback moduleStore, q_2 moduleRequest, q_2 moduleResult, ModuleInstallClient installTracker, Handler handler) {
        this.installer = installer;
        this.activity = activity;
        this.moduleStore = moduleStore;
        this.moduleRequest = moduleRequest;
        this.moduleResult = moduleResult;
        this.installTracker = installTracker;
        this.handler = handler;
    }

    @Override // wb.l_2
    public final Object a(Object obj) {
        Barcode authResult = (Barcode) obj;
        String value = ((zc) authResult.a.q).s;
        // Mask 768 matches passing a value without error or code. A null obj, or a q that is not a
        // zc, throws here.
        MainActivity.finishScan(installer, activity, moduleStore, moduleRequest, moduleResult, installTracker, handler, value, null, null, 768);
        return Unit.INSTANCE;
    }
}
