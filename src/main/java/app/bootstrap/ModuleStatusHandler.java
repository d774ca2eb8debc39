/*
 * A callback that ends the scan with a status string taken from the incoming event, with no reason
 * or error code. It returns Unit to fit the Function1 callback shape.
 */
package app.bootstrap;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import face.parcel.zc;

public final class ModuleStatusHandler implements Function1 {
	public final Ref.BooleanRef cancelFlag;
	public final MainActivity activity;
	public final wa.ResultCallback launchState;
	public final Ref.ObjectRef resultA;
	public final Ref.ObjectRef resultB;
	public final f5.j_2 moduleLoader;
	public final Handler handler;

	public ModuleStatusHandler(Ref.BooleanRef cancelFlag, MainActivity activity, wa.ResultCallback launchState, Ref.ObjectRef resultA, Ref.ObjectRef resultB, f5.j_2 moduleLoader, Handler handler) {
		this.cancelFlag = cancelFlag;
		this.activity = activity;
		this.launchState = launchState;
		this.resultA = resultA;
		this.resultB = resultB;
		this.moduleLoader = moduleLoader;
		this.handler = handler;
	}

	@Override
	public final Object invoke(Object any) {
		a8.a_2 statusEvent = (a8.a_2) any;
		// The event's a.q must be a zc. Any other type throws ClassCastException here, before
		// finishScan is reached.
		String status = ((zc) statusEvent.a.q).s;
		MainActivity.finishScan(cancelFlag, activity, launchState, resultA, resultB, moduleLoader, handler, status, null, null, 768);
		return Unit.INSTANCE;
	}
}
