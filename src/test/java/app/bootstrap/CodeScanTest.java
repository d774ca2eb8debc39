package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.seldevex.nuvlek.MainActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import callbacks.TaskCallback;

@RunWith(RobolectricTestRunner.class)
public class CodeScanTest {
    final ScreenProjectionTest.Recorder result = new ScreenProjectionTest.Recorder();
    final xb.o_2 done = new xb.o_2();
    final xb.o_2 started = new xb.o_2();
    final xb.q_2 install = new xb.q_2();
    final xb.q_2 timeout = new xb.q_2();
    final c8.c_2 scanner = new c8.c_2("barcode_ui");
    final Handler handler = new Handler(Looper.getMainLooper());
    MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The module check's task with the flow's listeners and its timeout, as the scan's start sets
     * them up; the test answers the task as the device would.
     */
    a6.r_2 check(f5.j_2 loader) {
        timeout.q = new ModuleTimeoutTask(done, activity, result, install, timeout, loader, handler);
        handler.postDelayed((Runnable) timeout.q, 30000);
        a6.r_2 task = new a6.r_2();
        task.f(a6.k_2.a, new TaskCallback(0, new ModuleInstallCallback(done, install, scanner, loader, started, activity, timeout, handler, result)));
        task.e(a6.k_2.a, new ModuleCheckListener(done, activity, result, install, timeout, loader, handler, 1));
        return task;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    @Test
    public void aMissingModuleIsInstalledThenTheScannedValueIsTheAnswer() {
        f5.j_2 loader = new f5.j_2(Set.of("barcode_ui"));
        check(loader).setResult(new e5.a_2(false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Set.of("barcode_ui"), loader.installed);
        scanner.scanned("v");
        idle();
        assertEquals(Collections.singletonList("v"), result.answers);
        assertNull(install.q);
    }

    @Test
    public void anInstalledModuleScansAtOnceAndACancelledScanAnswersNull() {
        check(new f5.j_2(Set.of("barcode_ui"))).setResult(new e5.a_2(true));
        shadowOf(Looper.getMainLooper()).idle();
        scanner.cancelScan();
        idle();
        assertEquals(Collections.singletonList(null), result.answers);
    }

    @Test
    public void aFailedInstallEndsTheScan() {
        check(new f5.j_2(Set.of())).setResult(new e5.a_2(false));
        idle();
        assertEquals(Collections.singletonList("error:module_install_failed:17"), result.answers);
    }

    @Test
    public void aFailedCheckEndsTheScan() {
        check(new f5.j_2(Set.of("barcode_ui"))).setException(new z4.d_2(8));
        idle();
        assertEquals(Collections.singletonList("error:module_check_failed:8"), result.answers);
    }

    @Test
    public void aCheckThatNeverAnswersTimesOut() {
        check(new f5.j_2(Set.of("barcode_ui")));
        idle();
        assertEquals(Collections.singletonList("error:module_timeout"), result.answers);
    }
}
