/*
 * A Runnable that ends the shared scan with the reason "module_timeout" and no status or error
 * code. It holds the same seven state objects as the other scan callbacks, so finishScan sees the
 * same flags and result holders.
 */
package app.bootstrap;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import kotlin.jvm.internal.Ref;

public final class ModuleTimeoutTask implements Runnable {
	public final Ref.BooleanRef cancelFlag;
	public final MainActivity activity;
	public final wa.ResultCallback launchState;
	public final Ref.ObjectRef resultA;
	public final Ref.ObjectRef resultB;
	public final f5.j_2 moduleLoader;
	public final Handler handler;

	public ModuleTimeoutTask(Ref.BooleanRef cancelFlag, MainActivity activity, wa.ResultCallback launchState, Ref.ObjectRef resultA, Ref.ObjectRef resultB, f5.j_2 moduleLoader, Handler handler) {
		this.cancelFlag = cancelFlag;
		this.activity = activity;
		this.launchState = launchState;
		this.resultA = resultA;
		this.resultB = resultB;
		this.moduleLoader = moduleLoader;
		this.handler = handler;
	}

	@Override
	public final void run() {
		MainActivity.finishScan(cancelFlag, activity, launchState, resultA, resultB, moduleLoader, handler, null, "module_timeout", null, 640);
	}
}
