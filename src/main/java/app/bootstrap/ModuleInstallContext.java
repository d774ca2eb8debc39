/*
 * An immutable holder for the nine values a module install needs to continue the scan: both flags,
 * the activity, the module descriptor, both result holders, the loader, the handler and the launch
 * state. ModuleInstallCallback builds one, stores it in resultA and passes it to the install
 * observer.
 */
package app.bootstrap;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

public final class ModuleInstallContext {
	public final xb.o_2 cancelFlag;
	public final xb.o_2 secondaryFlag;
	public final MainActivity activity;
	public final c8.c_2 descriptor;
	public final xb.q_2 resultA;
	public final xb.q_2 resultB;
	public final f5.j_2 moduleLoader;
	public final Handler handler;
	public final va.k_2 launchState;

	public ModuleInstallContext(xb.o_2 cancelFlag, xb.o_2 secondaryFlag, MainActivity activity, c8.c_2 descriptor, xb.q_2 resultA, xb.q_2 resultB, f5.j_2 moduleLoader, Handler handler, va.k_2 launchState) {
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
}
