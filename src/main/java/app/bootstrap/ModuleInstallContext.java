/*
 * An immutable holder for the nine values a module install needs to continue the scan: both flags,
 * the activity, the module descriptor, both result holders, the loader, the handler and the launch
 * state. ModuleInstallCallback builds one, stores it in resultA and passes it to the install
 * observer.
 */
package app.bootstrap;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import kotlin.jvm.internal.Ref;

public final class ModuleInstallContext implements f5.InstallStatusListener {
	public final Ref.BooleanRef cancelFlag;
	public final Ref.BooleanRef secondaryFlag;
	public final MainActivity activity;
	public final c8.c_2 descriptor;
	public final Ref.ObjectRef resultA;
	public final Ref.ObjectRef resultB;
	public final f5.j_2 moduleLoader;
	public final Handler handler;
	public final wa.ResultCallback launchState;

	public ModuleInstallContext(Ref.BooleanRef cancelFlag, Ref.BooleanRef secondaryFlag, MainActivity activity, c8.c_2 descriptor, Ref.ObjectRef resultA, Ref.ObjectRef resultB, f5.j_2 moduleLoader, Handler handler, wa.ResultCallback launchState) {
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
	public void onInstallStatusUpdated(e5.InstallStatus update) {
		if (update.state == e5.InstallStatus.STATE_COMPLETED) {
			MainActivity.startScan(cancelFlag, secondaryFlag, activity, descriptor, resultA, resultB, moduleLoader, handler, launchState);
		} else if (update.state == e5.InstallStatus.STATE_FAILED || update.state == e5.InstallStatus.STATE_CANCELED) {
			MainActivity.finishScan(cancelFlag, activity, launchState, resultA, resultB, moduleLoader, handler, null, "module_install_failed", null, 640);
		}
	}
}
