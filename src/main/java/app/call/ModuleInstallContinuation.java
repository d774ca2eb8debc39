/*
 * Drives the step between checking for the barcode scanner module and starting a QR scan. The
 * constructor used fixes state: state 0 takes the module availability answer and either starts the
 * scan or requests an install of the scanner, and state 1 takes install session updates and starts
 * the scan when an update's c is 0. Both modes share the same flags, holders, loader, Handler and
 * result callback, so starting or ending the flow always goes through that shared state.
 */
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

public final class ModuleInstallContinuation implements l_2 {
    /**
     * Set only by the constructors to 0 or 1; e switches on it, and any value other than 0 takes
     * the session-update branch.
     */
    public final int state;
    public final n_2 done;
    public final n_2 started;
    public final MainActivity activity;
    public final c_2 scanner;
    public final p_2 installListener;
    public final p_2 timeout;
    public final p2.i moduleLoader;
    public final Handler handler;
    public final k_2 result;

    /**
     * State-0 constructor. Both constructors take nine arguments of the same types in a different
     * order, so the argument order alone selects the mode.
     */
    public ModuleInstallContinuation(n_2 done, p_2 installListener, c_2 scanner, p2.i moduleLoader, n_2 started, MainActivity activity, p_2 timeout, Handler handler, k_2 result) {
        state = 0;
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

    /**
     * State-1 constructor, used by state 0 to build the session-update callback from the same
     * shared references.
     */
    public ModuleInstallContinuation(n_2 done, n_2 started, MainActivity activity, c_2 scanner, p_2 installListener, p_2 timeout, p2.i moduleLoader, Handler handler, k_2 result) {
        state = 1;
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

    @Override // v8.l_2
    public final Object e(Object obj) {
        switch (state) {
            case 0: {
                // In state 0, obj must be an o2.a_2; any other type throws ClassCastException.
                o2.a_2 moduleAvailabilityInfo = (o2.a_2) obj;
                // Once done.c is set, the availability answer is dropped and no scan or
                // install starts.
                if (done.c) {
                    return Unit.INSTANCE;
                }
                boolean available = moduleAvailabilityInfo.c;
                p_2 installListener = this.installListener;
                c_2 scanner = this.scanner;
                p2.i moduleLoader = this.moduleLoader;
                n_2 started = this.started;
                MainActivity mainActivity = activity;
                p_2 timeout = this.timeout;
                Handler handler = this.handler;
                k_2 result = this.result;
                // If available, scanning starts at once. Otherwise an install of the scanner alone
                // is requested, with callbacks run through the given Handler.
                if (available) {
                    MainActivity.startQrScan(done, started, mainActivity, scanner, installListener, timeout, moduleLoader, handler, result);
                } else {
                    InstallState installState = new InstallState(done, started, mainActivity, scanner, installListener, timeout, moduleLoader, handler, result);
                    // The install state is stored on installListener.c before the install is
                    // requested.
                    installListener.c = installState;
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(scanner);
                    i7.b_2 executor = new i7.b_2(1, handler);
                    a2.d_2 installRequest = new a2.d_2(arrayList, installState, executor);
                    try {
                        // If requesting the install or registering any listener throws, the catch
                        // ends the flow with module_install_failed, adding a code only for a
                        // j2.d_2 exception.
                        k3.p_2 installTask = moduleLoader.e(installRequest);
                        // The state-1 instance goes to installTask.f. Both a and d get
                        // ModuleInstallListener instances, which end the flow unless started.c
                        // is set.
                        ModuleInstallContinuation moduleInstallContinuation = new ModuleInstallContinuation(done, started, mainActivity, scanner, installListener, timeout, moduleLoader, handler, result);
                        ProjectionCallback projectionCallback = new ProjectionCallback(13, moduleInstallContinuation);
                        k3.o_2 mainExecutor = k3.j_2.a;
                        installTask.f(mainExecutor, projectionCallback);
                        installTask.a(mainExecutor, new ModuleInstallListener(started, done, mainActivity, result, installListener, timeout, moduleLoader, handler));
                        installTask.d(mainExecutor, new ModuleInstallListener(started, done, mainActivity, result, installListener, timeout, moduleLoader, handler));
                    } catch (Exception exc) {
                        MainActivity.finishScan(done, mainActivity, result, installListener, timeout, moduleLoader, handler, null, "module_install_failed", exc instanceof j2.d_2 ? Integer.valueOf(((j2.d_2) exc).c.c) : null, 128);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                o2.c_2 moduleInstallSessionInfo = (o2.c_2) obj;
                // Only an update whose c is 0 starts the scan; other updates are ignored, and
                // unlike state 0 this branch does not check done.c first.
                if (moduleInstallSessionInfo.c == 0) {
                    MainActivity.startQrScan(done, started, activity, scanner, installListener, timeout, moduleLoader, handler, result);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
