/*
 * Checks the scanCode channel method. It makes sure the barcode scanner module is installed, then
 * answers Dart once with the scanned text, null on cancel, or an error string. The static fields
 * of ModuleInstallClient set which modules are installed or can be provided, a failure code for
 * the check, and whether the check answers at all. GmsBarcodeScanner.scanned and cancelScan finish
 * a scan as the user would. Each test reads scan.answers after idling the main looper, so delayed
 * work such as a timeout gets a chance to run.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.seldevex.nuvlek.MainActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class CodeScanTest {
    @Before
    public void setUp() {
        // A device whose Play services can provide the scanner module but has not installed it.
        ModuleInstallClient.installed.clear();
        ModuleInstallClient.provided.add("barcode_ui");
        // Zero lets the module check succeed. aFailedCheckEndsTheScan sets a non-zero code, which
        // is echoed at the end of the error.
        ModuleInstallClient.failure = 0;
        ModuleInstallClient.answering = true;
        // Cleared before activity setup, as each test class here does, so no sink from an earlier
        // test carries over.
        NotificationCleaner.eventSink = null;
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * A minute of looper time is enough for the timeout in aCheckThatNeverAnswersTimesOut to fire.
     */
    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    @Test
    public void aMissingModuleIsInstalledThenTheScannedValueIsTheAnswer() {
        Dart scan = Dart.call("scanCode");
        // This first idle lets the install finish and the scanner open before a value is
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
        GmsBarcodeScanner.scanned("v");
        idle();
        assertEquals(Collections.singletonList("v"), scan.answers);
    }

    @Test
    public void anInstalledModuleScansAtOnceAndACancelledScanAnswersNull() {
        ModuleInstallClient.installed.add("barcode_ui");
        Dart scan = Dart.call("scanCode");
        shadowOf(Looper.getMainLooper()).idle();
        GmsBarcodeScanner.cancelScan();
        idle();
        assertEquals(Collections.singletonList(null), scan.answers);
    }

    @Test
    public void aFailedInstallEndsTheScan() {
        // With nothing providable, the install fails and the scan ends with the install error and
        // its code, without opening the scanner.
        ModuleInstallClient.provided.clear();
        Dart scan = Dart.call("scanCode");
        idle();
        assertEquals(Collections.singletonList("error:module_install_failed:17"), scan.answers);
    }

    @Test
    public void aFailedCheckEndsTheScan() {
        ModuleInstallClient.failure = 8;
        Dart scan = Dart.call("scanCode");
        idle();
        assertEquals(Collections.singletonList("error:module_check_failed:8"), scan.answers);
    }

    @Test
    public void aCheckThatNeverAnswersTimesOut() {
        // A check that never answers is ended by the timeout instead of leaving Dart waiting.
        ModuleInstallClient.answering = false;
        Dart scan = Dart.call("scanCode");
        idle();
        assertEquals(Collections.singletonList("error:module_timeout"), scan.answers);
    }
}
