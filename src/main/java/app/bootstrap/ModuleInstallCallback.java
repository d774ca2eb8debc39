/*
 * Gets a module ready before a scan, in two modes. Mode 0 takes a check result: an available
 * module starts the scan at once; otherwise it asks moduleLoader for an install and attaches
 * callbacks for the outcome. Mode 1 takes the install task's result and starts the scan only when
 * that result's getSessionId() is 0.
 */
package app.bootstrap;

import android.os.Handler;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.seldevex.nuvlek.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import kotlin.Unit;

import callbacks.TaskCallback;

public final class ModuleInstallCallback implements wb.l_2 {
	public final int mode;
	public final xb.o_2 cancelFlag;
	public final xb.o_2 secondaryFlag;
	public final MainActivity activity;
	public final GmsBarcodeScanner descriptor;
	public final xb.q_2 resultA;
	public final xb.q_2 resultB;
	public final ModuleInstallClient moduleLoader;
	public final Handler handler;
	public final wa.ResultCallback launchState;

	public ModuleInstallCallback(xb.o_2 cancelFlag, xb.q_2 resultA, GmsBarcodeScanner descriptor, ModuleInstallClient moduleLoader, xb.o_2 secondaryFlag, MainActivity activity, xb.q_2 resultB, Handler handler, wa.ResultCallback launchState) {
		// Mode 0 handles a ModuleAvailabilityResponse. The two constructors differ only in argument
		// order, and that order decides which mode an instance gets.
		this.mode = 0;
		this.cancelFlag = cancelFlag;
		this.resultA = resultA;
		this.descriptor = descriptor;
		this.moduleLoader = moduleLoader;
		this.secondaryFlag = secondaryFlag;
		this.activity = activity;
		this.resultB = resultB;
		this.handler = handler;
		this.launchState = launchState;
	}

	public ModuleInstallCallback(xb.o_2 cancelFlag, xb.o_2 secondaryFlag, MainActivity activity, GmsBarcodeScanner descriptor, xb.q_2 resultA, xb.q_2 resultB, ModuleInstallClient moduleLoader, Handler handler, wa.ResultCallback launchState) {
		this.mode = 1;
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

	@Override
	public final Object a(Object any) {
		switch (mode) {
			case 0:
				ModuleAvailabilityResponse checkResult = (ModuleAvailabilityResponse) any;
				xb.o_2 cancelFlag = this.cancelFlag;
				// A set cancelFlag means the flow was already abandoned, so the check result is
				// ignored.
				if (cancelFlag.q) {
					return Unit.INSTANCE;
				}
				boolean available = checkResult.areModulesAvailable();
				xb.q_2 resultA = this.resultA;
				GmsBarcodeScanner descriptor = this.descriptor;
				ModuleInstallClient moduleLoader = this.moduleLoader;
				xb.o_2 secondaryFlag = this.secondaryFlag;
				MainActivity activity = this.activity;
				xb.q_2 resultB = this.resultB;
				Handler handler = this.handler;
				wa.ResultCallback launchState = this.launchState;
				if (available) {
					MainActivity.startScan(cancelFlag, secondaryFlag, activity, descriptor, resultA, resultB, moduleLoader, handler, launchState);
					return Unit.INSTANCE;
				}
				ModuleInstallContext installContext = new ModuleInstallContext(cancelFlag, secondaryFlag, activity, descriptor, resultA, resultB, moduleLoader, handler, launchState);
				// The install context goes into resultA before the request is made, so other code
				// holding resultA can reach this state.
				resultA.q = installContext;
				ArrayList<GmsBarcodeScanner> list = new ArrayList<>();
				list.add(descriptor);
				HandlerExecutor executor = new HandlerExecutor(handler, 0);
				androidx.lifecycle.o0_2 observer = new androidx.lifecycle.o0_2(list, installContext, executor);
				try {
					Task task = moduleLoader.installModules(observer);
					// Success of the install task goes to a mode-1 instance of this class. That
					// instance starts the scan only when the result's getSessionId() equals 0.
					ModuleInstallCallback installCallback = new ModuleInstallCallback(cancelFlag, secondaryFlag, activity, descriptor, resultA, resultB, moduleLoader, handler, launchState);
					TaskCallback taskCallback = new TaskCallback(10, installCallback);
					Executor threadMode = TaskExecutors.MAIN_THREAD;
					task.addOnSuccessListener(threadMode, taskCallback);
					// Note the swapped flag order. Each listener checks secondaryFlag for
					// cancellation and passes cancelFlag on to finishScan.
					task.addOnCanceledListener(threadMode, new ModuleInstallListener(secondaryFlag, cancelFlag, activity, launchState, resultA, resultB, moduleLoader, handler));
					task.addOnFailureListener(threadMode, new ModuleInstallListener(secondaryFlag, cancelFlag, activity, launchState, resultA, resultB, moduleLoader, handler));
				} catch (Exception exception) {
					// If starting the install throws, the scan ends with "module_install_failed".
					// A numeric code is added only when the exception is an ApiException.
					ApiException moduleException = exception instanceof ApiException ? (ApiException) exception : null;
					MainActivity.finishScan(cancelFlag, activity, launchState, resultA, resultB, moduleLoader, handler, null, "module_install_failed", moduleException != null ? Integer.valueOf(moduleException.getStatusCode()) : null, 128);
				}
				return Unit.INSTANCE;
			default:
				ModuleInstallResponse result = (ModuleInstallResponse) any;
				// Any nonzero session id does nothing here and leaves the scan unstarted.
				if (result.getSessionId() == 0) {
					MainActivity.startScan(this.cancelFlag, this.secondaryFlag, this.activity, this.descriptor, this.resultA, this.resultB, this.moduleLoader, this.handler, this.launchState);
					return Unit.INSTANCE;
				}
				return Unit.INSTANCE;
		}
	}
}
