/*
 * Reacts to lifecycle events in one of three ways chosen by kind, with owner cast to match. Kind 0
 * cancels pending input events on the host's decor view when it stops. Kind 1 tears down
 * per-activity state when it is destroyed. Other kinds keep a StartedTracker's started flag in
 * step with start and stop events. Each branch ignores every event it does not name.
 */
package activity;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.i0_2;
import androidx.lifecycle.l_2;
import androidx.lifecycle.m0_2;
import androidx.lifecycle.q_2;
import androidx.lifecycle.s_2;

import java.io.Closeable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

import tracking.StartedTracker;

public final class ComponentLifecycleObserver implements q_2 {
    public final int kind;

    public final Object owner;

    public ComponentLifecycleObserver(final int kind, final Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // androidx.lifecycle.q_2
    public final void b(final s_2 source, final l_2 event) {
        switch (this.kind) {
            case 0: {
                final Activity activity = (HostActivity) this.owner;
                if (event == l_2.ON_STOP) {
                    // The window and its decor view may both be absent; peekDecorView does not
                    // create a view, so an activity that never built one is skipped.
                    final Window window = activity.getWindow();
                    if (window != null) {
                        final View decorView = window.peekDecorView();
                        if (decorView != null) {
                            decorView.cancelPendingInputEvents();
                        }
                    }
                }
                return;
            }
            case 1: {
                final HostActivity host = (HostActivity) this.owner;
                if (event == l_2.ON_DESTROY) {
                    // The context reference is dropped on every destroy, including one caused by a
                    // configuration change.
                    host.contextHelper.context = null;
                    // When the destroy comes from a configuration change, the entries in store.a
                    // stay as they are; otherwise each one is torn down below and the map is
                    // emptied.
                    if (!host.isChangingConfigurations()) {
                        final m0_2 store = host.d();
                        // For each entry, every tag value and every closeable goes to i0_2.a one
                        // at a time, and only then is b() called on that entry.
                        for (final i0_2 viewModel : (Collection<i0_2>) store.a.values()) {
                            final HashMap tags = viewModel.a;
                            if (tags != null) {
                                // Each collection is walked while its own lock is held, so other
                                // code synchronizing on the same object cannot change it during
                                // the walk.
                                synchronized (tags) {
                                    for (final Object value : viewModel.a.values()) {
                                        i0_2.a(value);
                                    }
                                }
                            }
                            final LinkedHashSet closeables = viewModel.b;
                            if (closeables != null) {
                                synchronized (closeables) {
                                    final Iterator iterator = viewModel.b.iterator();
                                    while (iterator.hasNext()) {
                                        i0_2.a((Closeable) iterator.next());
                                    }
                                }
                                // The closeable set is emptied after its lock is released; the tag
                                // map is not cleared here.
                                viewModel.b.clear();
                            }
                            viewModel.b();
                        }
                        // Emptied only after every entry has been torn down, so no entry is
                        // skipped during the loop.
                        store.a.clear();
                    }
                    // Runs on every destroy, config change or not: the executor's posted run and
                    // its draw listener are both removed from the decor view, so neither fires
                    // after the activity is gone.
                    final DrawnReportExecutor executor = host.drawnExecutor;
                    final Activity drawnActivity = executor.activity;
                    drawnActivity.getWindow().getDecorView().removeCallbacks(executor);
                    drawnActivity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(executor);
                }
                return;
            }
            default: {
                final StartedTracker tracker = (StartedTracker) this.owner;
                if (event == l_2.ON_START) {
                    tracker.started = true;
                }
                else if (event == l_2.ON_STOP) {
                    tracker.started = false;
                }
                return;
            }
        }
    }
}
