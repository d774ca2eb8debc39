/*
 * Gets a module ready before a scan, in two modes. Mode 0 takes a check result: an available
 * module starts the scan at once; otherwise it asks moduleLoader for an install and attaches
 * callbacks for the outcome. Mode 1 takes the install task's result and starts the scan only when
 * that result's q is 0.
 */
package app.bootstrap;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import java.util.ArrayList;

import kotlin.Unit;

import callbacks.TaskCallback;

public final class ModuleInstallCallback implements wb.l_2 {
	public final int mode;
	public final xb.o_2 done;
	public final xb.o_2 started;
	public final MainActivity activity;
	public final c8.c_2 scanner;
	public final xb.q_2 installListener;
	public final xb.q_2 timeout;
	public final f5.j_2 moduleLoader;
	public final Handler handler;
	public final wa.ResultCallback result;

	public ModuleInstallCallback(xb.o_2 done, xb.q_2 installListener, c8.c_2 scanner, f5.j_2 moduleLoader, xb.o_2 started, MainActivity activity, xb.q_2 timeout, Handler handler, wa.ResultCallback result) {
		// Mode 0 handles an e5.a_2 check result. The two constructors differ only in argument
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

	public ModuleInstallCallback(xb.o_2 done, xb.o_2 started, MainActivity activity, c8.c_2 scanner, xb.q_2 installListener, xb.q_2 timeout, f5.j_2 moduleLoader, Handler handler, wa.ResultCallback result) {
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
	public final Object a(Object any) {
		switch (mode) {
			case 0:
				e5.a_2 checkResult = (e5.a_2) any;
				xb.o_2 done = this.done;
				// A set done flag means the scan already ended, so the check result is
				// ignored.
				if (done.q) {
					return Unit.INSTANCE;
				}
				boolean available = checkResult.q;
				xb.q_2 installListener = this.installListener;
				c8.c_2 scanner = this.scanner;
				f5.j_2 moduleLoader = this.moduleLoader;
				xb.o_2 started = this.started;
				MainActivity activity = this.activity;
				xb.q_2 timeout = this.timeout;
				Handler handler = this.handler;
				wa.ResultCallback result = this.result;
				if (available) {
					MainActivity.startScan(done, started, activity, scanner, installListener, timeout, moduleLoader, handler, result);
					return Unit.INSTANCE;
				}
				ModuleInstallContext installContext = new ModuleInstallContext(done, started, activity, scanner, installListener, timeout, moduleLoader, handler, result);
				// The install context goes into installListener before the request is made, so
				// other code holding installListener can reach this state.
				installListener.q = installContext;
				ArrayList<c8.c_2> list = new ArrayList<>();
				list.add(scanner);
				HandlerExecutor executor = new HandlerExecutor(handler, 0);
				androidx.lifecycle.o0_2 observer = new androidx.lifecycle.o0_2(list, installContext, executor);
				try {
					a6.r_2 task = moduleLoader.e(observer);
					// Success of the install task goes to a mode-1 instance of this class. That
					// instance starts the scan only when the result's q equals 0.
					ModuleInstallCallback installCallback = new ModuleInstallCallback(done, started, activity, scanner, installListener, timeout, moduleLoader, handler, result);
					TaskCallback taskCallback = new TaskCallback(10, installCallback);
					a6.q_2 threadMode = a6.k_2.a;
					task.f(threadMode, taskCallback);
					// Each listener does nothing once the scan has started and passes done on to
					// finishScan.
					task.a(threadMode, new ModuleInstallListener(started, done, activity, result, installListener, timeout, moduleLoader, handler));
					task.e(threadMode, new ModuleInstallListener(started, done, activity, result, installListener, timeout, moduleLoader, handler));
				} catch (Exception exception) {
					// If starting the install throws, the scan ends with "module_install_failed".
					// A numeric code is added only when the exception is a z4.d_2.
					z4.d_2 moduleException = exception instanceof z4.d_2 ? (z4.d_2) exception : null;
					MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "module_install_failed", moduleException != null ? Integer.valueOf(moduleException.q.q) : null, 128);
				}
				return Unit.INSTANCE;
			default:
				e5.c_2 response = (e5.c_2) any;
				// Any nonzero q does nothing here and leaves the scan unstarted.
				if (response.q == 0) {
					MainActivity.startScan(this.done, this.started, this.activity, this.scanner, this.installListener, this.timeout, this.moduleLoader, this.handler, this.result);
					return Unit.INSTANCE;
				}
				return Unit.INSTANCE;
		}
	}
}
