/*
 * Wraps the shared scan state as a no-argument callback that ends the scan with no status, reason
 * or error code. It returns Unit so it fits the Function0 shape.
 */
package app.bootstrap;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.seldevex.nuvlek.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class ModuleStartSupplier implements Function0 {
	public final Ref.BooleanRef done;
	public final MainActivity activity;
	public final wa.ResultCallback result;
	public final Ref.ObjectRef installListener;
	public final Ref.ObjectRef timeout;
	public final ModuleInstallClient moduleLoader;
	public final Handler handler;

	public ModuleStartSupplier(Ref.BooleanRef done, MainActivity activity, wa.ResultCallback result, Ref.ObjectRef installListener, Ref.ObjectRef timeout, ModuleInstallClient moduleLoader, Handler handler) {
		this.done = done;
		this.activity = activity;
		this.result = result;
		this.installListener = installListener;
		this.timeout = timeout;
		this.moduleLoader = moduleLoader;
		this.handler = handler;
	}

	@Override
	public final Object invoke() {
		// This makes the same call as ModuleCheckListener.onCanceled, so this callback and a
		// cancelled module task end the scan in the same way.
		MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, null, null, 896);
		return Unit.INSTANCE;
	}
}
