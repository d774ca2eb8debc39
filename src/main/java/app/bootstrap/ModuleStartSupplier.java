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
	public final xb.o_2 done;
	public final MainActivity activity;
	public final wa.ResultCallback result;
	public final xb.q_2 installListener;
	public final xb.q_2 timeout;
	public final ModuleInstallClient moduleLoader;
	public final Handler handler;

	public ModuleStartSupplier(xb.o_2 done, MainActivity activity, wa.ResultCallback result, xb.q_2 installListener, xb.q_2 timeout, ModuleInstallClient moduleLoader, Handler handler) {
		this.done = done;
		this.activity = activity;
		this.result = result;
		this.installListener = installListener;
		this.timeout = timeout;
		this.moduleLoader = moduleLoader;
		this.handler = handler;
	}

	@Override
	public final Object b() {
		// This makes the same call as ModuleCheckListener.l, so this callback and a successful
		// module task end the scan in the same way.
		MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, null, null, 896);
		return Unit.INSTANCE;
	}
}
