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

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import callbacks.TaskCallback;

public final class ModuleInstallCallback implements Function1 {
	public final int mode;
	public final Ref.BooleanRef done;
	public final Ref.BooleanRef started;
	public final MainActivity activity;
	public final GmsBarcodeScanner scanner;
	public final Ref.ObjectRef installListener;
	public final Ref.ObjectRef timeout;
	public final ModuleInstallClient moduleLoader;
	public final Handler handler;
	public final wa.ResultCallback result;

	public ModuleInstallCallback(Ref.BooleanRef done, Ref.ObjectRef installListener, GmsBarcodeScanner scanner, ModuleInstallClient moduleLoader, Ref.BooleanRef started, MainActivity activity, Ref.ObjectRef timeout, Handler handler, wa.ResultCallback result) {
		// Mode 0 handles a ModuleAvailabilityResponse. The two constructors differ only in argument
		// order, and that order decides which mode an instance gets.
		this.mode = 0;
		this.done = done;
		this.installListener = installListener;
		this.scanner = scanner;
		this.moduleLoader = moduleLoader;
		this.started = started;
		this.activity = activity;
		this.timeout = timeout;
		this.handler = handler;
		this.result = result;
	}

	public ModuleInstallCallback(Ref.BooleanRef done, Ref.BooleanRef started, MainActivity activity, GmsBarcodeScanner scanner, Ref.ObjectRef installListener, Ref.ObjectRef timeout, ModuleInstallClient moduleLoader, Handler handler, wa.ResultCallback result) {
		this.mode = 1;
		this.done = done;
		this.started = started;
		this.activity = activity;
		this.scanner = scanner;
		this.installListener = installListener;
		this.timeout = timeout;
		this.moduleLoader = moduleLoader;
		this.handler = handler;
		this.result = result;
	}

	@Override
	public final Object invoke(Object any) {
		switch (mode) {
			case 0:
				ModuleAvailabilityResponse checkResult = (ModuleAvailabilityResponse) any;
				Ref.BooleanRef done = this.done;
				// A set done flag means the scan already ended, so the check result is
				// ignored.
				if (done.element) {
					return Unit.INSTANCE;
				}
				boolean available = checkResult.areModulesAvailable();
				Ref.ObjectRef installListener = this.installListener;
				GmsBarcodeScanner scanner = this.scanner;
				ModuleInstallClient moduleLoader = this.moduleLoader;
				Ref.BooleanRef started = this.started;
				MainActivity activity = this.activity;
				Ref.ObjectRef timeout = this.timeout;
				Handler handler = this.handler;
				wa.ResultCallback result = this.result;
				if (available) {
					MainActivity.startScan(done, started, activity, scanner, installListener, timeout, moduleLoader, handler, result);
					return Unit.INSTANCE;
				}
				ModuleInstallContext installContext = new ModuleInstallContext(done, started, activity, scanner, installListener, timeout, moduleLoader, handler, result);
				// The install context goes into installListener before the request is made, so
				// other code holding installListener can reach this state.
				installListener.element = installContext;
				ArrayList<GmsBarcodeScanner> list = new ArrayList<>();
				list.add(scanner);
				HandlerExecutor executor = new HandlerExecutor(handler, 0);
				Triple observer = new Triple(list, installContext, executor);
				try {
					Task task = moduleLoader.installModules(observer);
					// Success of the install task goes to a mode-1 instance of this class. That
					// instance starts the scan only when the result's getSessionId() equals 0.
					ModuleInstallCallback installCallback = new ModuleInstallCallback(done, started, activity, scanner, installListener, timeout, moduleLoader, handler, result);
					TaskCallback taskCallback = new TaskCallback(10, installCallback);
					Executor threadMode = TaskExecutors.MAIN_THREAD;
					task.addOnSuccessListener(threadMode, taskCallback);
					// Each listener does nothing once the scan has started and passes done on to
					// finishScan.
					task.addOnCanceledListener(threadMode, new ModuleInstallListener(started, done, activity, result, installListener, timeout, moduleLoader, handler));
					task.addOnFailureListener(threadMode, new ModuleInstallListener(started, done, activity, result, installListener, timeout, moduleLoader, handler));
				} catch (Exception exception) {
					// If starting the install throws, the scan ends with "module_install_failed".
					// A numeric code is added only when the exception is an ApiException.
					ApiException moduleException = exception instanceof ApiException ? (ApiException) exception : null;
					MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "module_install_failed", moduleException != null ? Integer.valueOf(moduleException.getStatusCode()) : null, 128);
				}
				return Unit.INSTANCE;
			default:
				ModuleInstallResponse response = (ModuleInstallResponse) any;
				// Any nonzero session id does nothing here and leaves the scan unstarted.
				if (response.getSessionId() == 0) {
					MainActivity.startScan(this.done, this.started, this.activity, this.scanner, this.installListener, this.timeout, this.moduleLoader, this.handler, this.result);
					return Unit.INSTANCE;
				}
				return Unit.INSTANCE;
		}
	}
}
