/*
 * A listener for the module install task that ends the scan when the install fails or is cancelled,
 * unless the scan has already started. It passes done as the first argument to finishScan.
 */
package app.bootstrap;

import android.os.Handler;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.seldevex.nuvlek.MainActivity;

import kotlin.jvm.internal.Ref;

public final class ModuleInstallListener implements OnFailureListener, OnCanceledListener {
	public final Ref.BooleanRef started;
	public final Ref.BooleanRef done;
	public final MainActivity activity;
	public final wa.ResultCallback result;
	public final Ref.ObjectRef installListener;
	public final Ref.ObjectRef timeout;
	public final ModuleInstallClient moduleLoader;
	public final Handler handler;

	public ModuleInstallListener(Ref.BooleanRef started, Ref.BooleanRef done, MainActivity activity, wa.ResultCallback result, Ref.ObjectRef installListener, Ref.ObjectRef timeout, ModuleInstallClient moduleLoader, Handler handler) {
		this.started = started;
		this.done = done;
		this.activity = activity;
		this.result = result;
		this.installListener = installListener;
		this.timeout = timeout;
		this.moduleLoader = moduleLoader;
		this.handler = handler;
	}

	@Override
	public void onFailure(Exception exception) {
		// Returning early on a set started flag stops a late install callback from calling
		// finishScan after the scan has started.
		if (started.element) {
			return;
		}
		ApiException moduleException = exception instanceof ApiException ? (ApiException) exception : null;
		// The exception's code is passed only when the exception is an ApiException; otherwise the code
		// is null.
		MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "module_install_failed", moduleException != null ? Integer.valueOf(moduleException.getStatusCode()) : null, 128);
	}

	@Override
	public void onCanceled() {
		if (started.element) {
			return;
		}
		MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, null, null, 896);
	}
}
