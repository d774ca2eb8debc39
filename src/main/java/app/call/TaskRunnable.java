/*
 * Runs one of three actions, chosen by kind, with the stored context. Kind 0 sends the refresh
 * action to VoiceService, kind 1 hands a kind-2 task to a new single-thread executor, and any
 * other kind calls h3.d_2.t.
 */
package app.call;

import android.content.Context;
import android.content.Intent;

import com.seldevex.nuvlek.VoiceService;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.Result;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Context context;

    public TaskRunnable(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        Context context = this.context;
        switch (kind) {
            case 0:
                Intent intent = new Intent(context, VoiceService.class).setAction("nuvlek.voice.refresh");
                try {
                    context.startService(intent);
                    return;
                } catch (Throwable e) {
                    // The failure is wrapped in a Result and discarded, so a failed start does not
                    // propagate out of run.
                    new Result.Failure(e);
                    return;
                }
            case 1:
                // Runs the default case on a single background thread
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new TaskRunnable(context, 2));
                return;
            default:
                h3.d_2.t(context, new h3.b_2(0), h3.d_2.a, false);
                return;
        }
    }
}
