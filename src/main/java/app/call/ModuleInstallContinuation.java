package app.call;

import android.os.Handler;

import com.seldevex.nuvlek.MainActivity;

import java.util.ArrayList;

import kotlin.Unit;

import app.events.ProjectionCallback;
import g5.c_2;
import v8.l_2;
import w8.n_2;
import w8.p_2;
import x7.k_2;

/**
 * Two modes chosen by constructor. State 0 handles the module availability answer, and state 1
 * handles an install session update. The overloads differ only in parameter order, so reordering
 * arguments silently selects the other mode.
 */
public final class ModuleInstallContinuation implements l_2 {
    public final int state;
    public final n_2 installer;
    public final n_2 moduleStore;
    public final MainActivity activity;
    public final c_2 moduleTask;
    public final p_2 moduleRequest;
    public final p_2 moduleResult;
    public final p2.i installTracker;
    public final Handler handler;
    public final k_2 moduleStore2;

    public ModuleInstallContinuation(n_2 installer, p_2 moduleRequest, c_2 moduleTask, p2.i installTracker, n_2 moduleStore, MainActivity activity, p_2 moduleResult, Handler handler, k_2 moduleStore2) {
        state = 0;
        this.installer = installer;
        this.moduleRequest = moduleRequest;
        this.moduleTask = moduleTask;
        this.installTracker = installTracker;
        this.moduleStore = moduleStore;
        this.activity = activity;
        this.moduleResult = moduleResult;
        this.handler = handler;
        this.moduleStore2 = moduleStore2;
    }

    public ModuleInstallContinuation(n_2 installer, n_2 moduleStore, MainActivity activity, c_2 moduleTask, p_2 moduleRequest, p_2 moduleResult, p2.i installTracker, Handler handler, k_2 moduleStore2) {
        state = 1;
        this.installer = installer;
        this.moduleStore = moduleStore;
        this.activity = activity;
        this.moduleTask = moduleTask;
        this.moduleRequest = moduleRequest;
        this.moduleResult = moduleResult;
        this.installTracker = installTracker;
        this.handler = handler;
        this.moduleStore2 = moduleStore2;
    }

    @Override // v8.l_2
    public final Object e(Object obj) {
        switch (state) {
            case 0: {
                o2.a_2 moduleAvailabilityInfo = (o2.a_2) obj;
                // Once installer.c is set, the availability answer is dropped and no scan or
                // install starts.
                if (installer.c) {
                    return Unit.INSTANCE;
                }
                boolean available = moduleAvailabilityInfo.c;
                p_2 request = moduleRequest;
                c_2 task = moduleTask;
                p2.i tracker = installTracker;
                n_2 store = moduleStore;
                MainActivity mainActivity = activity;
                p_2 result = moduleResult;
                Handler handler = this.handler;
                k_2 callback = moduleStore2;
                // If available, scanning starts at once. Otherwise an install of this single task
                // is requested, with callbacks run through the given Handler.
                if (available) {
                    MainActivity.startQrScan(installer, store, mainActivity, task, request, result, tracker, handler, callback);
                } else {
                    InstallState installState = new InstallState(installer, store, mainActivity, task, request, result, tracker, handler, callback);
                    // The install state is stored on request.c before the install is requested.
                    request.c = installState;
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(task);
                    i7.b_2 executor = new i7.b_2(1, handler);
                    a2.d_2 installRequest = new a2.d_2(arrayList, installState, executor);
                    try {
                        k3.p_2 installTask = tracker.e(installRequest);
                        // The state-1 instance goes to installTask.f. Both a and d get
                        // ModuleInstallListener instances, which end the flow unless installer.c
                        // is set.
                        ModuleInstallContinuation moduleInstallContinuation = new ModuleInstallContinuation(installer, store, mainActivity, task, request, result, tracker, handler, callback);
                        ProjectionCallback projectionCallback = new ProjectionCallback(13, moduleInstallContinuation);
                        installTask.getClass();
                        k3.o_2 mainExecutor = k3.j_2.a;
                        installTask.f(mainExecutor, projectionCallback);
                        installTask.a(mainExecutor, new ModuleInstallListener(store, installer, mainActivity, callback, request, result, tracker, handler));
                        installTask.d(mainExecutor, new ModuleInstallListener(store, installer, mainActivity, callback, request, result, tracker, handler));
                    } catch (Exception exc) {
                        MainActivity.finishScan(installer, mainActivity, callback, request, result, tracker, handler, null, "module_install_failed", exc instanceof j2.d_2 ? Integer.valueOf(((j2.d_2) exc).c.c) : null, 128);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                o2.c_2 moduleInstallSessionInfo = (o2.c_2) obj;
                // Only a session whose c is 0 starts scanning; every other value is ignored here.
                if (moduleInstallSessionInfo.c == 0) {
                    MainActivity.startQrScan(installer, moduleStore, activity, moduleTask, moduleRequest, moduleResult, installTracker, handler, moduleStore2);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
