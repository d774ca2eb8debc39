/*
 * An immutable holder for the nine values a module install needs to continue the scan: both flags,
 * the activity, the scanner, the install-listener and timeout holders, the loader, the handler and
 * the result. ModuleInstallCallback builds one, stores it in installListener and passes it to the
 * install observer.
 */
package app.bootstrap;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.InstallStatusListener;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.seldevex.nuvlek.MainActivity;

import kotlin.jvm.internal.Ref;

public final class ModuleInstallContext implements InstallStatusListener {
	public final Ref.BooleanRef done;
	public final Ref.BooleanRef started;
	public final MainActivity activity;
	public final GmsBarcodeScanner scanner;
	public final Ref.ObjectRef installListener;
	public final Ref.ObjectRef timeout;
	public final ModuleInstallClient moduleLoader;
	public final Handler handler;
	public final wa.ResultCallback result;

	public ModuleInstallContext(Ref.BooleanRef done, Ref.BooleanRef started, MainActivity activity, GmsBarcodeScanner scanner, Ref.ObjectRef installListener, Ref.ObjectRef timeout, ModuleInstallClient moduleLoader, Handler handler, wa.ResultCallback result) {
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

	// A module that needed a download starts the scan once installed; a failed or cancelled
	// install ends it.
	@Override
	public void onInstallStatusUpdated(ModuleInstallStatusUpdate update) {
		if (update.getInstallState() == ModuleInstallStatusUpdate.InstallState.STATE_COMPLETED) {
			MainActivity.startScan(done, started, activity, scanner, installListener, timeout, moduleLoader, handler, result);
		} else if (update.getInstallState() == ModuleInstallStatusUpdate.InstallState.STATE_FAILED || update.getInstallState() == ModuleInstallStatusUpdate.InstallState.STATE_CANCELED) {
			MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, null, "module_install_failed", null, 640);
		}
	}
}
