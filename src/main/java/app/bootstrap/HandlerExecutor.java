/*
 * An Executor that runs every task by posting it to the wrapped Handler. All three modes post in
 * the same way, so mode only changes which branch runs.
 */
package app.bootstrap;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
	public final int mode;
	public final Handler handler;

	public HandlerExecutor(Handler handler, int mode) {
		this.mode = mode;
		this.handler = handler;
	}

	@Override
	public final void execute(Runnable runnable) {
		switch (mode) {
			case 2:
				handler.post(runnable);
				return;
			case 1:
				handler.post(runnable);
				return;
			default:
				handler.post(runnable);
		}
	}
}
