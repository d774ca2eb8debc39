/*
 * Runs one of three VoiceService actions, chosen by mode. Mode 0 sends the refresh action to
 * VoiceService. Mode 1 hands a mode-2 task to a new single-thread executor. Any other mode calls
 * h3.d_2.t with the context.
 */
package app.bootstrap;

import android.content.Context;
import android.content.Intent;

import com.seldevex.nuvlek.VoiceService;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.Result;

public final class VoiceServiceTask implements Runnable {
	public final int mode;
	public final Context context;

	public VoiceServiceTask(Context context, int mode) {
		this.mode = mode;
		this.context = context;
	}

	@Override
	public final void run() {
		Context context = this.context;
		switch (mode) {
			case 0: {
				Intent intent = new Intent(context, VoiceService.class).setAction("nuvlek.voice.refresh");
				try {
					// Any exception from startService is wrapped in a Result that is then
					// discarded, so a failed start is ignored instead of thrown.
					context.startService(intent);
				} catch (Throwable throwable) {
					new Result.Failure(throwable);
				}
				return;
			}
			case 1: {
				// runs mode 2 on a single background thread
				LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
				TimeUnit unit = TimeUnit.MILLISECONDS;
				new ThreadPoolExecutor(0, 1, 0L, unit, queue).execute(new VoiceServiceTask(context, 2));
				return;
			}
			default:
				h3.d_2.t(context, new h3.b_2(0), h3.d_2.a, false);
		}
	}
}
