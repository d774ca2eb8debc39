/*
 * Runs one of several unrelated two-argument behaviors, chosen by the classId fixed at
 * construction, through the single invoke entry point. Each case casts its arguments to the types
 * it expects, so a caller must pass arguments that match the id its instance was built with.
 */
package com.valsaza.webrtc.audio;

import e0.m0_2;

import f7.i;

import f9.n_2;

import java.util.List;
import java.util.concurrent.CancellationException;

import k9.w_2;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

import n8.b_2;
import n8.c_2;
import n8.d_2;
import n8.f_2;

import r4.g_2;

import v8.p_2;

public final class DispatchFunction implements p_2 {
    /**
     * Set only in the constructor, so an instance always takes the same branch; any value outside
     * 0 to 10 falls to the default case.
     */
    public final int classId;

    public DispatchFunction(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.classId) {
            case 0:
                return AudioSwitchManager.onDevicesChanged((List) first, (i) second);
            case 1:
                m0_2 update = (m0_2) first;
                Throwable cause = (Throwable) second;
                // When no Throwable is given, a CancellationException with a fixed message is used
                // as the cause, so the value passed on never has a null cause.
                update.b.F(new n_2(cause == null ? new CancellationException("DataStore scope was cancelled before updateData could complete") : cause, false));
                return Unit.INSTANCE;
            case 2:
                return (Boolean) first;
            case 3:
                return ((CoroutineContext) first).c((d_2) second);
            case 4:
                return ((CoroutineContext) first).c((d_2) second);
            case 5:
                return Unit.INSTANCE;
            case 6:
                int count = ((Integer) first).intValue();
                // Unboxing a null first argument throws NullPointerException; otherwise 3 becomes
                // 4, and Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
                return Integer.valueOf(count + 1);
            case 7:
                return first;
            case 8:
                if (first != null) {
                    g_2.e();
                }
                // Returns null in both branches; the call is made only when the first argument is
                // non-null.
                return null;
            case 9:
                return (w_2) first;
            case 10:
                String acc = (String) first;
                d_2 element = (d_2) second;
                // Folding elements A then B from an empty accumulator gives "A", then "A, B", so
                // no leading separator appears.
                return acc.length() == 0 ? element.toString() : acc + ", " + element;
            default:
                CoroutineContext result = (CoroutineContext) first;
                d_2 added = (d_2) second;
                CoroutineContext minusDispatcher = result.f(added.getKey());
                f_2 empty = f_2.c;
                // If taking the added element's key out of the context leaves the value held in
                // empty, the added element alone is the result.
                if (minusDispatcher == empty) {
                    return added;
                }
                c_2 interceptorKey = c_2.c;
                CoroutineDispatcher dispatcher = (CoroutineDispatcher) minusDispatcher.d(interceptorKey);
                // With nothing stored under interceptorKey, the remaining context comes first and
                // the added element second.
                if (dispatcher == null) {
                    return new b_2(minusDispatcher, added);
                }
                // Keep the dispatcher as the outermost element of the combined context
                CoroutineContext minusKey = minusDispatcher.f(interceptorKey);
                // When the dispatcher was all that remained, the result is just added then
                // dispatcher; otherwise the rest is wrapped with added before the dispatcher.
                return minusKey == empty ? new b_2(added, dispatcher) : new b_2(new b_2(minusKey, added), dispatcher);
        }
    }
}
