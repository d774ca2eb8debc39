/*
 * Wraps the shared scan state as a no-argument callback that ends the scan with no status, reason
 * or error code. It returns Unit so it fits the wb.a_2 supplier shape.
 */
package app.bootstrap;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.seldevex.nuvlek.MainActivity;

import kotlin.Unit;

public final class ModuleStartSupplier implements wb.a_2 {
	public final xb.o_2 cancelFlag;
	public final MainActivity activity;
	public final wa.ResultCallback launchState;
	public final xb.q_2 resultA;
	public final xb.q_2 resultB;
	public final ModuleInstallClient moduleLoader;
	public final Handler handler;

	public ModuleStartSupplier(xb.o_2 cancelFlag, MainActivity activity, wa.ResultCallback launchState, xb.q_2 resultA, xb.q_2 resultB, ModuleInstallClient moduleLoader, Handler handler) {
		this.cancelFlag = cancelFlag;
		this.activity = activity;
		this.launchState = launchState;
		this.resultA = resultA;
		this.resultB = resultB;
		this.moduleLoader = moduleLoader;
		this.handler = handler;
	}

	@Override
	public final Object b() {
		// This makes the same call as ModuleCheckListener.l, so this callback and a successful
		// module task end the scan in the same way.
		MainActivity.finishScan(cancelFlag, activity, launchState, resultA, resultB, moduleLoader, handler, null, null, null, 896);
		return Unit.INSTANCE;
	}
}
