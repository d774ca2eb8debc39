package app.call;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import kotlin.Unit;

import e5.a_2;
import v8.l_2;
import w8.n_2;
import w8.p_2;
import x7.k_2;
import z2.wc;

/**
 * Ends the scan flow, using the string read from the result's a.k as the value, with no error.
 */
public final class TokenReceivedContinuation implements l_2 {
    public final n_2 installer;
    public final MainActivity activity;
    public final k_2 moduleStore;
    public final p_2 moduleRequest;
    public final p_2 moduleResult;
    public final p2.i installTracker;
    public final Handler handler;

    public TokenReceivedContinuation(n_2 installer, MainActivity activity, k_2 moduleStore, p_2 moduleRequest, p_2 moduleResult, p2.i installTracker, Handler handler) {
        this.installer = installer;
        this.activity = activity;
        this.moduleStore = moduleStore;
        this.moduleRequest = moduleRequest;
        this.moduleResult = moduleResult;
        this.installTracker = installTracker;
        this.handler = handler;
    }

    @Override // v8.l_2
    public final Object e(Object obj) {
        a_2 authResult = (a_2) obj;
        String value = ((wc) authResult.a.k).e;
        // Mask 768 matches passing a value without error or code. A null obj, or a k that is not a
        // wc, throws here.
        MainActivity.finishScan(installer, activity, moduleStore, moduleRequest, moduleResult, installTracker, handler, value, null, null, 768);
        return Unit.INSTANCE;
    }
}
