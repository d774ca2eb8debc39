/*
 * Packs five unrelated background jobs behind one Callable, picked by mode: three billing-service
 * requests, a timed detector run, and Flutter native-library loading with directory resolution.
 * The billing branches share one sequence: check the client is ready, check a capability flag,
 * copy the service reference under the client's lock, then build a request Bundle. That Bundle is
 * sent with a callback wrapping the caller's listener, and any failure is routed through a client
 * method with a numeric code. Billing branches always return null, the detector branch returns the
 * detector's result, and the Flutter branch returns a FlutterPaths.
 */
package billing;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.Trace;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.f2_2;
import com.google.android.gms.internal.play_billing.h3_2;
import com.google.android.gms.internal.play_billing.j1_2;
import com.google.android.gms.internal.play_billing.t3_2;

import detector.DetectorTask;
import errors.DetectionException;
import io.flutter.embedding.engine.FlutterJNI;
import listeners.BillingResponseListener;
import loader.FlutterLoaderTask;
import loader.FlutterPaths;
import nativelib.LibraryPathHolder;
import perf.NoOpTimer;
import perf.PerfConfig;
import perf.PerfSetup;
import perf.PerfTimer;
import tracing.TraceHelper;
import vision.DetectorInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class BillingTask implements Callable {
    /**
     * Values 0 to 3 come from the three-argument constructor. 4 is set by the FlutterLoaderTask
     * constructor and, like any value above 3, reaches the default branch.
     */
    public final int mode;
    /**
     * Depending on mode, target is a BillingClient, DetectorTask or Context, and payload is a
     * BillingResponseListener, DetectorInput or FlutterLoaderTask. Both are cast unchecked in
     * call.
     */
    public final Object target;
    public final Object payload;

    public BillingTask(int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws DetectionException {
        switch (mode) {
            case 0:
                BillingClient billingClient = (BillingClient) target;
                BillingResponseListener billingConfigListener = (BillingResponseListener) payload;
                try {
                    // Readiness is checked before anything else, so an unready client is answered
                    // at once with SERVICE_DISCONNECTED. Here the listener is called directly
                    // after logging with codes 2 and 13, rather than going through a failure
                    // method.
                    if (!billingClient.isServiceReady(com.google.android.gms.internal.mlkit_vision_face_bundled.d0_2.b)) {
                        com.google.android.gms.internal.play_billing.s_2.h("BillingClient", "Service disconnected.");
                        BillingResult billingResult = BillingResults.SERVICE_DISCONNECTED;
                        billingClient.logResult(2, 13, billingResult);
                        billingConfigListener.onBillingResult(billingResult);
                        return null;
                    }
                    // This flag is consulted only after readiness passes, so an unready client
                    // never reports BILLING_CONFIG_UNSUPPORTED.
                    if (!billingClient.billingConfigSupported) {
                        com.google.android.gms.internal.play_billing.s_2.h("BillingClient", "Current client doesn't support get billing config.");
                        BillingResult billingResult = BillingResults.BILLING_CONFIG_UNSUPPORTED;
                        billingClient.logResult(32, 13, billingResult);
                        billingConfigListener.onBillingResult(billingResult);
                        return null;
                    }
                    com.google.android.gms.internal.play_billing.c_2 service;
                    // Copying under the lock keeps the null check and the later send on one
                    // reference.
                    synchronized (billingClient.lock) {
                        service = billingClient.service;
                    }
                    // A passing readiness check does not guarantee a non-null reference here, so
                    // this case is reported separately with code 107.
                    if (service == null) {
                        billingClient.reportBillingConfigFailure(billingConfigListener, BillingResults.SERVICE_DISCONNECTED, 107, null);
                    } else if (com.google.android.gms.internal.mlkit_vision_face_bundled.d0_2.a && billingClient.protoRequestsEnabled) {
                        String libraryVersion = billingClient.libraryVersion;
                        j1_2 clientInfo = com.google.android.gms.internal.mlkit_vision_face_bundled.c0_2.b(billingClient.context);
                        f2_2 requestBuilder = h3_2.q();
                        f2_2 versionBuilder = t3_2.q();
                        if (!versionBuilder.r.h()) {
                            versionBuilder.c();
                        }
                        t3_2.s((t3_2) versionBuilder.r, libraryVersion);
                        t3_2 versionValue = (t3_2) versionBuilder.a();
                        if (!requestBuilder.r.h()) {
                            requestBuilder.c();
                        }
                        // The library version and the calling package go into the request map
                        // under separate keys. Each is wrapped in its own t3_2 value built the
                        // same way.
                        h3_2.r((h3_2) requestBuilder.r).put("PLAY_BILLING_LIBRARY_VERSION", versionValue);
                        f2_2 packageBuilder = t3_2.q();
                        String packageName = billingClient.context.getPackageName();
                        if (!packageBuilder.r.h()) {
                            packageBuilder.c();
                        }
                        t3_2.s((t3_2) packageBuilder.r, packageName);
                        t3_2 packageValue = (t3_2) packageBuilder.a();
                        if (!requestBuilder.r.h()) {
                            requestBuilder.c();
                        }
                        h3_2.r((h3_2) requestBuilder.r).put("CALLING_PACKAGE", packageValue);
                        Bundle bundle = com.google.android.gms.internal.mlkit_vision_face_bundled.c0_2.a(clientInfo,
                                (h3_2) requestBuilder.a());
                        if (!TextUtils.isEmpty(null)) {
                            bundle.putString("accountName", null);
                        }
                        // The final argument is 1 on this path and 0 on the x path below; the
                        // listener, logger and loggingMode are the same on both.
                        BillingConfigCallback callback = new BillingConfigCallback(billingConfigListener, billingClient.logger, billingClient.loggingMode, 1);
                        com.google.android.gms.internal.play_billing.d_2 binderProxy = (com.google.android.gms.internal.play_billing.a_2) service;
                        // Parcel contents are positional, so the int 1, the Bundle and the
                        // callback binder must be written in exactly this order before l is called
                        // with 2001.
                        Parcel parcel = binderProxy.i();
                        // read only to initialize the parcel helper class
                        int parcelFlag = com.google.android.gms.internal.play_billing.f_2.a;
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                        parcel.writeStrongBinder(callback);
                        binderProxy.l(parcel, 2001);
                    } else {
                        // This path fills the Bundle with s_2.b from versionName and versionCode,
                        // where the path above uses a request message.
                        String packageName = billingClient.context.getPackageName();
                        String versionName = billingClient.versionName;
                        long versionCode = billingClient.versionCode;
                        // read only to initialize the logging class
                        int logLevel = com.google.android.gms.internal.play_billing.s_2.a;
                        Bundle bundle = new Bundle();
                        com.google.android.gms.internal.play_billing.s_2.b(bundle, versionName, versionCode);
                        if (!TextUtils.isEmpty(null)) {
                            bundle.putString("accountName", null);
                        }
                        BillingConfigCallback callback = new BillingConfigCallback(billingConfigListener, billingClient.logger, billingClient.loggingMode, 0);
                        ((com.google.android.gms.internal.play_billing.a_2) service).x(packageName, bundle, callback);
                    }
                    return null;
                } catch (DeadObjectException e) {
                    billingClient.reportBillingConfigFailure(billingConfigListener, BillingResults.SERVICE_DISCONNECTED, 62, e);
                    return null;
                } catch (Exception e) {
                    billingClient.reportBillingConfigFailure(billingConfigListener, BillingResults.INTERNAL_ERROR, 62, e);
                    return null;
                }
            case 1:
                BillingClient billingClient2 = (BillingClient) target;
                BillingResponseListener availabilityListener = (BillingResponseListener) payload;
                try {
                    // The gate is the same three stages as the config branch, but every failure,
                    // including not-ready, goes through failAlternativeBillingCheck. The codes are
                    // 2 for not ready, 66 for unsupported and 107 for a null service; the listener
                    // is never called directly here.
                    if (!billingClient2.isServiceReady(com.google.android.gms.internal.mlkit_vision_face_bundled.d0_2.b)) {
                        billingClient2.failAlternativeBillingCheck(availabilityListener, BillingResults.SERVICE_DISCONNECTED, 2, null);
                    } else if (!billingClient2.alternativeBillingOnlySupported) {
                        com.google.android.gms.internal.play_billing.s_2.h("BillingClient",
                                "Current client doesn't support alternative billing only.");
                        billingClient2.failAlternativeBillingCheck(availabilityListener, BillingResults.ALTERNATIVE_BILLING_ONLY_UNSUPPORTED, 66, null);
                    } else {
                        com.google.android.gms.internal.play_billing.c_2 service;
                        synchronized (billingClient2.lock) {
                            service = billingClient2.service;
                        }
                        if (service == null) {
                            billingClient2.failAlternativeBillingCheck(availabilityListener, BillingResults.SERVICE_DISCONNECTED, 107, null);
                        } else {
                            String packageName = billingClient2.context.getPackageName();
                            String versionName = billingClient2.versionName;
                            long versionCode = billingClient2.versionCode;
                            // read only to initialize the logging class
                            int logLevel = com.google.android.gms.internal.play_billing.s_2.a;
                            Bundle bundle = new Bundle();
                            com.google.android.gms.internal.play_billing.s_2.b(bundle, versionName, versionCode);
                            AlternativeBillingCallback callback = new AlternativeBillingCallback(availabilityListener, billingClient2.logger, billingClient2.loggingMode);
                            ((com.google.android.gms.internal.play_billing.a_2) service).v(packageName, bundle, callback);
                        }
                    }
                } catch (Exception e) {
                    // One catch covers everything: DeadObjectException maps to
                    // SERVICE_DISCONNECTED and anything else to INTERNAL_ERROR, both with code 70.
                    billingClient2.failAlternativeBillingCheck(availabilityListener, e instanceof DeadObjectException ? BillingResults.SERVICE_DISCONNECTED : BillingResults.INTERNAL_ERROR, 70, e);
                }
                return null;
            case 2:
                BillingClient billingClient3 = (BillingClient) target;
                BillingResponseListener detailsListener = (BillingResponseListener) payload;
                try {
                    // This mirrors the case 1 gate and codes, but reports through
                    // failAlternativeBillingRequest.
                    if (!billingClient3.isServiceReady(com.google.android.gms.internal.mlkit_vision_face_bundled.d0_2.b)) {
                        billingClient3.failAlternativeBillingRequest(detailsListener, BillingResults.SERVICE_DISCONNECTED, 2, null);
                    } else if (!billingClient3.alternativeBillingOnlySupported) {
                        com.google.android.gms.internal.play_billing.s_2.h("BillingClient",
                                "Current client doesn't support alternative billing only.");
                        billingClient3.failAlternativeBillingRequest(detailsListener, BillingResults.ALTERNATIVE_BILLING_ONLY_UNSUPPORTED, 66, null);
                    } else {
                        com.google.android.gms.internal.play_billing.c_2 service;
                        synchronized (billingClient3.lock) {
                            service = billingClient3.service;
                        }
                        if (service == null) {
                            billingClient3.failAlternativeBillingRequest(detailsListener, BillingResults.SERVICE_DISCONNECTED, 107, null);
                        } else {
                            String packageName = billingClient3.context.getPackageName();
                            String versionName = billingClient3.versionName;
                            long versionCode = billingClient3.versionCode;
                            // read only to initialize the logging class
                            int logLevel = com.google.android.gms.internal.play_billing.s_2.a;
                            Bundle bundle = new Bundle();
                            com.google.android.gms.internal.play_billing.s_2.b(bundle, versionName, versionCode);
                            // The extra (byte) 0 picks a different AlternativeBillingCallback
                            // constructor from the three-argument one used in case 1.
                            AlternativeBillingCallback callback = new AlternativeBillingCallback(detailsListener, billingClient3.logger, billingClient3.loggingMode, (byte) 0);
                            com.google.android.gms.internal.play_billing.d_2 binderProxy = (com.google.android.gms.internal.play_billing.a_2) service;
                            Parcel parcel = binderProxy.i();
                            // This parcel starts with an int 21 and the package name, then carries
                            // the same int 1, Bundle and callback sequence as the config
                            // transaction; l is called with 1401.
                            parcel.writeInt(21);
                            parcel.writeString(packageName);
                            // read only to initialize the parcel helper class
                            int parcelFlag = com.google.android.gms.internal.play_billing.f_2.a;
                            parcel.writeInt(1);
                            bundle.writeToParcel(parcel, 0);
                            parcel.writeStrongBinder(callback);
                            binderProxy.l(parcel, 1401);
                        }
                    }
                } catch (Exception e) {
                    // DeadObjectException maps to SERVICE_DISCONNECTED and anything else to
                    // INTERNAL_ERROR, both with code 69.
                    billingClient3.failAlternativeBillingRequest(detailsListener, e instanceof DeadObjectException ? BillingResults.SERVICE_DISCONNECTED : BillingResults.INTERNAL_ERROR, 69, e);
                }
                return null;
            case 3:
                DetectorTask detectorTask = (DetectorTask) target;
                DetectorInput detectorInput = (DetectorInput) payload;
                // reads only to initialize the timing classes
                HashMap registeredTimers = PerfTimer.timers;
                PerfSetup.ensureInitialized();
                int perfLevel = PerfConfig.level;
                PerfSetup.ensureInitialized();
                PerfTimer timer;
                // When the flag is false a shared NoOpTimer is used. Otherwise one PerfTimer per
                // name is kept in the static timers map, created on first use and reused by later
                // runs.
                if (!Boolean.parseBoolean("")) {
                    timer = NoOpTimer.INSTANCE;
                } else {
                    HashMap timers = PerfTimer.timers;
                    if (timers.get("detectorTaskWithResource#run") == null) {
                        timers.put("detectorTaskWithResource#run", new PerfTimer("detectorTaskWithResource#run"));
                    }
                    timer = (PerfTimer) timers.get("detectorTaskWithResource#run");
                }
                // The timer spans only the process call and is closed on both the normal and the
                // exceptional path.
                timer.start();
                Object result;
                try {
                    result = detectorTask.detector.process(detectorInput);
                } catch (Throwable failure) {
                    try {
                        timer.close();
                    } catch (Throwable closeFailure) {
                        // addSuppressed is looked up reflectively so older runtimes without it still work
                        try {
                            // If the reflective call itself fails, closeFailure is dropped, but failure is still
                            // rethrown below.
                            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(failure, closeFailure);
                        } catch (Exception ignored) {
                        }
                    }
                    throw failure;
                }
                timer.close();
                return result;
            default:
                FlutterLoaderTask flutterLoaderTask = (FlutterLoaderTask) payload;
                Context context = (Context) target;
                // The section begins before the try and is ended on both the success and the
                // failure path, so each begin is matched by exactly one end.
                TraceHelper.beginSection("FlutterLoader initTask");
                FlutterPaths flutterPaths;
                try {
                    FlutterJNI flutterJNI;
                    try {
                        flutterJNI = (FlutterJNI) flutterLoaderTask.flutterJni;
                        flutterJNI.loadLibrary(context);
                    } catch (UnsatisfiedLinkError linkError) {
                        // Only the two messages that mean libflutter.so is absent become the
                        // diagnostic below. Any other link error is rethrown unchanged.
                        if (!linkError.toString().contains("couldn't find \"libflutter.so\"") && !linkError.toString().contains("dlopen failed: library \"libflutter.so\" not found")) {
                            throw linkError;
                        }
                        // The diagnostic names the CPU architecture, the native library directory
                        // and its contents, and for each supported ABI the APK paths where the
                        // library could be embedded. For example, a sourceDir ending in base.apk
                        // with ABI arm64-v8a yields base.apk!/lib/arm64-v8a.
                        String cpuArch = System.getProperty("os.arch");
                        String nativeLibraryDir = (String) ((LibraryPathHolder) flutterLoaderTask.libraryPaths).nativeLibraryDir;
                        File libraryDir = new File(nativeLibraryDir);
                        String[] libraryFiles = libraryDir.list();
                        ArrayList apkLibraryPaths = new ArrayList();
                        for (String abi : Build.SUPPORTED_ABIS) {
                            String abiLibraryPath = "!" + File.separator + "lib" + File.separator + abi;
                            // For each ABI, split APK entries come first, then the base sourceDir
                            // when it is non-empty. A null splitSourceDirs contributes nothing.
                            String[] splitSourceDirs = context.getApplicationInfo().splitSourceDirs;
                            ArrayList splitPaths = new ArrayList();
                            if (splitSourceDirs != null) {
                                int length = splitSourceDirs.length;
                                for (int index = 0; index < length; index++) {
                                    splitPaths.add(splitSourceDirs[index] + abiLibraryPath);
                                }
                                apkLibraryPaths.addAll(splitPaths);
                            }
                            String sourceDir = context.getApplicationInfo().sourceDir;
                            if (sourceDir != null && !sourceDir.isEmpty()) {
                                apkLibraryPaths.add(sourceDir + abiLibraryPath);
                            }
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append("Could not load libflutter.so this is possibly because the application is running on an architecture that Flutter Android does not support (e.g. x86) see https://docs.flutter.dev/deployment/android#what-are-the-supported-target-architectures for more detail.\nApp is using cpu architecture: ");
                        sb.append(cpuArch);
                        sb.append(", and the native libraries directory (with path ");
                        sb.append(libraryDir.getAbsolutePath());
                        sb.append(") ");
                        // libraryFiles is printed only when the directory exists, because File.list
                        // returns null for a missing directory.
                        sb.append(libraryDir.exists() ? "contains the following files: ".concat(Arrays.toString(libraryFiles)) : "does not exist");
                        // The candidate-paths clause is left out entirely when no APK path was
                        // collected.
                        sb.append(!apkLibraryPaths.isEmpty() ? ", and the split and source libraries directory (with path(s) ".concat(String.valueOf(apkLibraryPaths)) : "");
                        sb.append(".");
                        // The original link error is kept as the cause of the
                        // UnsupportedOperationException.
                        throw new UnsupportedOperationException(sb.toString(), linkError);
                    }
                    flutterJNI.updateRefreshRate();
                    ((ExecutorService) flutterLoaderTask.executor).execute(new androidx.lifecycle.MainThreadTask(21, this));
                    // Each directory falls back when the platform returns null. The files dir
                    // falls back to dataDir/files, and the code cache to the cache dir and then
                    // dataDir/cache. The flutter dir falls back to dataDir/app_flutter.
                    File filesDir = context.getFilesDir();
                    if (filesDir == null) {
                        filesDir = new File(context.getDataDir().getPath(), "files");
                    }
                    String filesPath = filesDir.getPath();
                    File codeCacheDir = context.getCodeCacheDir();
                    if (codeCacheDir == null) {
                        codeCacheDir = context.getCacheDir();
                    }
                    if (codeCacheDir == null) {
                        codeCacheDir = new File(context.getDataDir().getPath(), "cache");
                    }
                    String codeCachePath = codeCacheDir.getPath();
                    File dir = context.getDir("flutter", Context.MODE_PRIVATE);
                    if (dir == null) {
                        dir = new File(context.getDataDir().getPath(), "app_flutter");
                    }
                    dir.getPath();
                    // FlutterPaths takes the files path first and the code-cache path second.
                    flutterPaths = new FlutterPaths(filesPath, codeCachePath);
                } catch (Throwable failure) {
                    try {
                        Trace.endSection();
                    } catch (Throwable endFailure) {
                        // A failure while ending the trace is attached as suppressed, so the
                        // original throwable is rethrown.
                        failure.addSuppressed(endFailure);
                    }
                    throw failure;
                }
                Trace.endSection();
                return flutterPaths;
        }
    }

    /**
     * The argument order is reversed relative to the fields: payload holds the loader task and
     * target the Context. Mode 4 routes call to the Flutter-loading branch.
     */
    public BillingTask(FlutterLoaderTask flutterLoaderTask, Context context) {
        this.mode = 4;
        this.payload = flutterLoaderTask;
        this.target = context;
    }
}
