/*
 * Wraps the shared scan state as a no-argument callback that ends the scan with no status, reason
 * or error code. It returns Unit so it fits the Function0 shape.
 */
package app.bootstrap;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class ModuleStartSupplier implements Function0 {
	public final Ref.BooleanRef cancelFlag;
	public final MainActivity activity;
	public final wa.ResultCallback launchState;
	public final Ref.ObjectRef resultA;
	public final Ref.ObjectRef resultB;
	public final f5.j_2 moduleLoader;
	public final Handler handler;

	public ModuleStartSupplier(Ref.BooleanRef cancelFlag, MainActivity activity, wa.ResultCallback launchState, Ref.ObjectRef resultA, Ref.ObjectRef resultB, f5.j_2 moduleLoader, Handler handler) {
		this.cancelFlag = cancelFlag;
		this.activity = activity;
		this.launchState = launchState;
		this.resultA = resultA;
		this.resultB = resultB;
		this.moduleLoader = moduleLoader;
		this.handler = handler;
	}

	@Override
	public final Object invoke() {
		// This makes the same call as ModuleCheckListener.l, so this callback and a successful
		// module task end the scan in the same way.
		MainActivity.finishScan(cancelFlag, activity, launchState, resultA, resultB, moduleLoader, handler, null, null, null, 896);
		return Unit.INSTANCE;
	}
}
