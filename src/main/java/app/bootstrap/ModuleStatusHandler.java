/*
 * A callback that ends the scan with the scanned code's raw value, with no reason or error
 * code. It returns Unit to fit the Function1 callback shape.
 */
package app.bootstrap;

import android.os.Handler;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.seldevex.nuvlek.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import face.parcel.zc;

public final class ModuleStatusHandler implements Function1 {
	public final Ref.BooleanRef done;
	public final MainActivity activity;
	public final wa.ResultCallback result;
	public final Ref.ObjectRef installListener;
	public final Ref.ObjectRef timeout;
	public final ModuleInstallClient moduleLoader;
	public final Handler handler;

	public ModuleStatusHandler(Ref.BooleanRef done, MainActivity activity, wa.ResultCallback result, Ref.ObjectRef installListener, Ref.ObjectRef timeout, ModuleInstallClient moduleLoader, Handler handler) {
		this.done = done;
		this.activity = activity;
		this.result = result;
		this.installListener = installListener;
		this.timeout = timeout;
		this.moduleLoader = moduleLoader;
		this.handler = handler;
	}

	@Override
	public final Object invoke(Object any) {
		Barcode barcode = (Barcode) any;
		// The barcode's a.q must be a zc. Any other type throws ClassCastException here, before
		// finishScan is reached.
		String value = ((zc) barcode.a.q).s;
		MainActivity.finishScan(done, activity, result, installListener, timeout, moduleLoader, handler, value, null, null, 768);
		return Unit.INSTANCE;
	}
}
