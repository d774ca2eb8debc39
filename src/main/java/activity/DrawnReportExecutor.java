/*
 * Holds back a task until the next frame is drawn, then stops watching draws. execute stores the
 * task and forces a redraw. onDraw runs the stored task, and once the activity's FullyDrawnState
 * has reported, it posts run to remove the draw listener. attach adds the listener at most once
 * while drawPending is set. Only the latest task is kept, so a second execute before a draw
 * replaces the first.
 */
package activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import app.events.CloseTask;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Executor;

public final class DrawnReportExecutor implements ViewTreeObserver.OnDrawListener, Runnable, Executor {
    public Runnable pendingTask;
    public boolean drawPending;

    public final HostActivity activity;
    public final long deadline;

    public DrawnReportExecutor(final HostActivity activity) {
        this.activity = activity;
        // Stop listening for draws ten seconds after creation at the latest.
        this.deadline = SystemClock.uptimeMillis() + 10000;
    }

    /**
     * drawPending keeps the same listener from being added twice; onDraw resets it just before
     * removal is posted.
     */
    public final void attach(final View view) {
        if (!this.drawPending) {
            this.drawPending = true;
            view.getViewTreeObserver().addOnDrawListener(this);
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(final Runnable pendingTask) {
        this.pendingTask = pendingTask;
        final View decorView = this.activity.getWindow().getDecorView();
        // With the listener attached, a redraw is enough to run the task; invalidate is called on
        // the main thread, and other threads use postInvalidate.
        if (this.drawPending) {
            if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                decorView.invalidate();
            }
            else {
                decorView.postInvalidate();
            }
        }
        else {
            // Without an attached listener, the executor is handed to a CloseTask posted for the
            // next animation frame.
            decorView.postOnAnimation(new CloseTask(6, this));
        }
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        final Runnable pendingTask = this.pendingTask;
        if (pendingTask != null) {
            pendingTask.run();
            // Cleared after running, so each stored task runs at most once.
            this.pendingTask = null;
            final FullyDrawnState state = (FullyDrawnState) this.activity.fullyDrawnState.getValue();
            final boolean reported;
            synchronized (state.lock) {
                reported = state.reported;
            }
            // Until the state has reported, the listener stays attached so later tasks still run
            // on the next draw.
            if (reported) {
                this.drawPending = false;
                this.activity.getWindow().getDecorView().post(this);
            }
        }
        else if (SystemClock.uptimeMillis() > this.deadline) {
            // With no task waiting, the listener is dropped once the ten-second deadline has
            // passed; the removal is posted to the decor view instead of being done inside onDraw.
            this.drawPending = false;
            this.activity.getWindow().getDecorView().post(this);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
