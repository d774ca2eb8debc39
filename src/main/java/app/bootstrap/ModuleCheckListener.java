/*
 * A listener for a module task that turns its outcome into the end of the scan. On failure it
 * passes a reason chosen by mode: "module_check_failed" for mode 1 and "scan_failed" otherwise. It
 * also passes the exception's code when the exception is an ApiException. The completion callback ends
 * the scan with no reason.
 */
package app.bootstrap;

import android.os.Handler;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.seldevex.nuvlek.MainActivity;

import kotlin.jvm.internal.Ref;

public final class ModuleCheckListener implements OnFailureListener, OnCanceledListener {
	public final int mode;
	public final Ref.BooleanRef done;
	public final MainActivity activity;
	public final wa.ResultCallback result;
	public final Ref.ObjectRef installListener;
	public final Ref.ObjectRef timeout;
	public final ModuleInstallClient moduleLoader;
	public final Handler handler;

	public ModuleCheckListener(Ref.BooleanRef done, MainActivity activity, wa.ResultCallback result, Ref.ObjectRef installListener, Ref.ObjectRef timeout, ModuleInstallClient moduleLoader, Handler handler, int mode) {
		this.mode = mode;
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
		switch (mode) {
			case 1: {
				ApiException moduleException = exception instanceof ApiException ? (ApiException) exception : null;
				// The code comes from moduleException.getStatusCode(). Any other exception type gives a null
				// code, and finishScan still runs.
				MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "module_check_failed", moduleException != null ? Integer.valueOf(moduleException.getStatusCode()) : null, 128);
				return;
			}
			default: {
				ApiException moduleException = exception instanceof ApiException ? (ApiException) exception : null;
				MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "scan_failed", moduleException != null ? Integer.valueOf(moduleException.getStatusCode()) : null, 128);
			}
		}
	}

	@Override
	public void onCanceled() {
		switch (mode) {
			// Both branches make the same call, so mode has no effect on this callback.
			case 0:
				MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, null, null, 896);
				return;
			default:
				MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, null, null, 896);
		}
	}
}
