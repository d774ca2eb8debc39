/*
 * Stand-in for Play services' ModuleInstallClient on this device. The device's Play services can
 * provide the modules in `provided` and holds those in `installed`; while `failure` is nonzero it
 * fails every availability check with that status, and while `answering` is false a check never
 * ends. areModulesAvailable tells whether the modules are installed. installModules answers at
 * once with session 0 when every module is installed; it fails with status 17 (API unavailable)
 * when one can't be provided; otherwise it downloads them as session 1, reporting DOWNLOADING then
 * COMPLETED to the request's listener on the request's executor.
 */
package com.google.android.gms.common.moduleinstall;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import kotlin.Triple;

public final class ModuleInstallClient {
    public static final Set<String> provided = new HashSet<>(Set.of("barcode_ui"));
    public static final Set<String> installed = new HashSet<>();
    public static int failure;
    public static boolean answering = true;

    public Task areModulesAvailable(GmsBarcodeScanner api) {
        Task task = new Task();
        if (failure != 0) task.setException(new ApiException(failure));
        else if (answering) task.setResult(new ModuleAvailabilityResponse(installed.contains(api.module)));
        return task;
    }

    public Task installModules(Triple request) {
        Task task = new Task();
        Set<String> missing = new HashSet<>();
        for (Object api : (Collection) request.getFirst()) {
            String module = ((GmsBarcodeScanner) api).module;
            if (!provided.contains(module)) {
                task.setException(new ApiException(17));
                return task;
            }
            if (!installed.contains(module)) missing.add(module);
        }
        if (missing.isEmpty()) {
            task.setResult(new ModuleInstallResponse(0));
            return task;
        }
        task.setResult(new ModuleInstallResponse(1));
        InstallStatusListener listener = (InstallStatusListener) request.getSecond();
        Executor executor = (Executor) request.getThird();
        executor.execute(() -> listener.onInstallStatusUpdated(new ModuleInstallStatusUpdate(ModuleInstallStatusUpdate.InstallState.STATE_DOWNLOADING)));
        installed.addAll(missing);
        executor.execute(() -> listener.onInstallStatusUpdated(new ModuleInstallStatusUpdate(ModuleInstallStatusUpdate.InstallState.STATE_COMPLETED)));
        return task;
    }
}
