/*
 * A listener for a module task that turns its outcome into the end of the scan. On failure it
 * passes a reason chosen by mode: "module_check_failed" for mode 1 and "scan_failed" otherwise. It
 * also passes the exception's code when the exception is a z4.d_2. The completion callback ends
 * the scan with no reason.
 */
package app.bootstrap;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

public final class ModuleCheckListener implements a6.d_2, a6.f_2 {
	public final int mode;
	public final xb.o_2 done;
	public final MainActivity activity;
	public final wa.ResultCallback result;
	public final xb.q_2 installListener;
	public final xb.q_2 timeout;
	public final f5.j_2 moduleLoader;
	public final Handler handler;

	public ModuleCheckListener(xb.o_2 done, MainActivity activity, wa.ResultCallback result, xb.q_2 installListener, xb.q_2 timeout, f5.j_2 moduleLoader, Handler handler, int mode) {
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
	public void D(Exception exception) {
		switch (mode) {
			case 1: {
				z4.d_2 moduleException = exception instanceof z4.d_2 ? (z4.d_2) exception : null;
				// The code comes from moduleException.q.q. Any other exception type gives a null
				// code, and finishScan still runs.
				MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "module_check_failed", moduleException != null ? Integer.valueOf(moduleException.q.q) : null, 128);
				return;
			}
			default: {
				z4.d_2 moduleException = exception instanceof z4.d_2 ? (z4.d_2) exception : null;
				MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "scan_failed", moduleException != null ? Integer.valueOf(moduleException.q.q) : null, 128);
			}
		}
	}

	@Override
	public void l() {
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
