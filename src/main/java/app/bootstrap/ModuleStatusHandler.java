/*
 * A callback that ends the scan with a status string taken from the incoming event, with no reason
 * or error code. It returns Unit to fit the wb.l_2 callback shape.
 */
package app.bootstrap;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.seldevex.nuvlek.MainActivity;

import kotlin.Unit;

import face.parcel.zc;

public final class ModuleStatusHandler implements wb.l_2 {
	public final xb.o_2 done;
	public final MainActivity activity;
	public final wa.ResultCallback result;
	public final xb.q_2 installListener;
	public final xb.q_2 timeout;
	public final ModuleInstallClient moduleLoader;
	public final Handler handler;

	public ModuleStatusHandler(xb.o_2 done, MainActivity activity, wa.ResultCallback result, xb.q_2 installListener, xb.q_2 timeout, ModuleInstallClient moduleLoader, Handler handler) {
		this.done = done;
		this.activity = activity;
		this.result = result;
		this.installListener = installListener;
		this.timeout = timeout;
		this.moduleLoader = moduleLoader;
		this.handler = handler;
	}

	@Override
	public final Object a(Object any) {
		Barcode statusEvent = (Barcode) any;
		// The event's a.q must be a zc. Any other type throws ClassCastException here, before
		// finishScan is reached.
		String status = ((zc) statusEvent.a.q).s;
		MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, status, null, null, 768);
		return Unit.INSTANCE;
	}
}
