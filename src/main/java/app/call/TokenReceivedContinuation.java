package app.call;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import a8.a_2;
import wa.ResultCallback;
import face.parcel.zc;

/**
 * Ends the scan flow, using the string read from the result's a.q as the value, with no error.
 */
public final class TokenReceivedContinuation implements Function1 {
    public final Ref.BooleanRef installer;
    public final MainActivity activity;
    public final ResultCallback moduleStore;
    public final Ref.ObjectRef moduleRequest;
    public final Ref.ObjectRef moduleResult;
    public final f5.j_2 installTracker;
    public final Handler handler;

    public TokenReceivedContinuation(Ref.BooleanRef installer, MainActivity activity, ResultCallback moduleStore, Ref.ObjectRef moduleRequest, Ref.ObjectRef moduleResult, f5.j_2 installTracker, Handler handler) {
        this.installer = installer;
        this.activity = activity;
        this.moduleStore = moduleStore;
        this.moduleRequest = moduleRequest;
        this.moduleResult = moduleResult;
        this.installTracker = installTracker;
        this.handler = handler;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        a_2 authResult = (a_2) obj;
        String value = ((zc) authResult.a.q).s;
        // Mask 768 matches passing a value without error or code. A null obj, or a q that is not a
        // zc, throws here.
        MainActivity.finishScan(installer, activity, moduleStore, moduleRequest, moduleResult, installTracker, handler, value, null, null, 768);
        return Unit.INSTANCE;
    }
}
