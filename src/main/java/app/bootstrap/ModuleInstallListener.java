/*
 * A listener for the module install task that ends the scan when the install fails or completes,
 * unless its own cancelFlag is already set. It passes its secondaryFlag, not cancelFlag, as the
 * first argument to finishScan.
 */
package app.bootstrap;

import android.os.Handler;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.seldevex.nuvlek.MainActivity;

public final class ModuleInstallListener implements OnFailureListener, OnCanceledListener {
	public final xb.o_2 cancelFlag;
	public final xb.o_2 secondaryFlag;
	public final MainActivity activity;
	public final wa.ResultCallback launchState;
	public final xb.q_2 resultA;
	public final xb.q_2 resultB;
	public final ModuleInstallClient moduleLoader;
	public final Handler handler;

	public ModuleInstallListener(xb.o_2 cancelFlag, xb.o_2 secondaryFlag, MainActivity activity, wa.ResultCallback launchState, xb.q_2 resultA, xb.q_2 resultB, ModuleInstallClient moduleLoader, Handler handler) {
		this.cancelFlag = cancelFlag;
		this.secondaryFlag = secondaryFlag;
		this.activity = activity;
		this.launchState = launchState;
		this.resultA = resultA;
		this.resultB = resultB;
		this.moduleLoader = moduleLoader;
		this.handler = handler;
	}

	@Override
	public void onFailure(Exception exception) {
		// Returning early on a set cancelFlag stops a late install callback from calling
		// finishScan after the flow has been cancelled.
		if (cancelFlag.q) {
			return;
		}
		ApiException moduleException = exception instanceof ApiException ? (ApiException) exception : null;
		// The exception's code is passed only when the exception is an ApiException; otherwise the code
		// is null.
		MainActivity.finishScan(secondaryFlag, activity, launchState, resultA, resultB, moduleLoader, handler, null, "module_install_failed", moduleException != null ? Integer.valueOf(moduleException.getStatusCode()) : null, 128);
	}

	@Override
	public void onCanceled() {
		if (cancelFlag.q) {
			return;
		}
		MainActivity.finishScan(secondaryFlag, activity, launchState, resultA, resultB, moduleLoader, handler, null, null, null, 896);
	}
}
