/*
 * An immutable holder for the nine values a module install needs to continue the scan: both flags,
 * the activity, the module descriptor, both result holders, the loader, the handler and the launch
 * state. ModuleInstallCallback builds one, stores it in resultA and passes it to the install
 * observer.
 */
package app.bootstrap;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.InstallStatusListener;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.seldevex.nuvlek.MainActivity;

public final class ModuleInstallContext implements InstallStatusListener {
	public final xb.o_2 cancelFlag;
	public final xb.o_2 secondaryFlag;
	public final MainActivity activity;
	public final GmsBarcodeScanner descriptor;
	public final xb.q_2 resultA;
	public final xb.q_2 resultB;
	public final ModuleInstallClient moduleLoader;
	public final Handler handler;
	public final wa.ResultCallback launchState;

	public ModuleInstallContext(xb.o_2 cancelFlag, xb.o_2 secondaryFlag, MainActivity activity, GmsBarcodeScanner descriptor, xb.q_2 resultA, xb.q_2 resultB, ModuleInstallClient moduleLoader, Handler handler, wa.ResultCallback launchState) {
		this.cancelFlag = cancelFlag;
		this.secondaryFlag = secondaryFlag;
		this.activity = activity;
		this.descriptor = descriptor;
		this.resultA = resultA;
		this.resultB = resultB;
		this.moduleLoader = moduleLoader;
		this.handler = handler;
		this.launchState = launchState;
	}

	// A module that needed a download starts the scan once installed; a failed or cancelled
	// install ends it.
	@Override
	public void onInstallStatusUpdated(ModuleInstallStatusUpdate update) {
		if (update.getInstallState() == ModuleInstallStatusUpdate.InstallState.STATE_COMPLETED) {
			MainActivity.startScan(cancelFlag, secondaryFlag, activity, descriptor, resultA, resultB, moduleLoader, handler, launchState);
		} else if (update.getInstallState() == ModuleInstallStatusUpdate.InstallState.STATE_FAILED || update.getInstallState() == ModuleInstallStatusUpdate.InstallState.STATE_CANCELED) {
			MainActivity.finishScan(cancelFlag, activity, launchState, resultA, resultB, moduleLoader, handler, null, "module_install_failed", null, 640);
		}
	}
}
