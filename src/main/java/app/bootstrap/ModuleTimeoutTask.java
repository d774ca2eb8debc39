/*
 * A Runnable that ends the shared scan with the reason "module_timeout" and no status or error
 * code. It holds the same seven state objects as the other scan callbacks, so finishScan sees the
 * same flags and result holders.
 */
package app.bootstrap;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.seldevex.nuvlek.MainActivity;

public final class ModuleTimeoutTask implements Runnable {
	public final xb.o_2 cancelFlag;
	public final MainActivity activity;
	public final wa.ResultCallback launchState;
	public final xb.q_2 resultA;
	public final xb.q_2 resultB;
	public final ModuleInstallClient moduleLoader;
	public final Handler handler;

	public ModuleTimeoutTask(xb.o_2 cancelFlag, MainActivity activity, wa.ResultCallback launchState, xb.q_2 resultA, xb.q_2 resultB, ModuleInstallClient moduleLoader, Handler handler) {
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
