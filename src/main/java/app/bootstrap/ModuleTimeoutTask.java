/*
 * A Runnable that ends the shared scan with the reason "module_timeout" and no status or error
 * code. It holds the same seven state objects as the other scan callbacks, so finishScan sees the
 * same flags and result holders.
 */
package app.bootstrap;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.seldevex.nuvlek.MainActivity;

import kotlin.jvm.internal.Ref;

public final class ModuleTimeoutTask implements Runnable {
	public final Ref.BooleanRef done;
	public final MainActivity activity;
	public final wa.ResultCallback result;
	public final Ref.ObjectRef installListener;
	public final Ref.ObjectRef timeout;
	public final ModuleInstallClient moduleLoader;
	public final Handler handler;

	public ModuleTimeoutTask(Ref.BooleanRef done, MainActivity activity, wa.ResultCallback result, Ref.ObjectRef installListener, Ref.ObjectRef timeout, ModuleInstallClient moduleLoader, Handler handler) {
		this.done = done;
		this.activity = activity;
		this.result = result;
		this.installListener = installListener;
		this.timeout = timeout;
		this.moduleLoader = moduleLoader;
		this.handler = handler;
	}

	@Override
	public final void run() {
		MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "module_timeout", null, 640);
	}
}
