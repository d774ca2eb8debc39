/*
 * A GmsClient set up for the module-install service. It supplies the service descriptor, the start
 * action, the supported feature list and a minimum APK version, and enables client telemetry. When
 * the base client gets a binder, createServiceInterface wraps it in a ModuleInstallProxy, unless
 * the binder already gives back one in-process.
 */
package moduleinstall;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.collect.ClientSettings;

import features.Feature;

import api.ConnectionCallbacks;
import api.ConnectionFailedListener;

import internal.GmsClient;

import support.FeatureArrays;

public final class ModuleInstallClient extends GmsClient {
    public ModuleInstallClient(final Context context, final Looper looper, final int flags, final ClientSettings clientSettings, final ConnectionCallbacks callbacks, final ConnectionFailedListener listener) {
        super(context, looper, flags, clientSettings, callbacks, listener);
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.chimera.container.moduleinstall.ModuleInstallService.START";
    }

    @Override
    public final Feature[] getApiFeatures() {
        return FeatureArrays.MODULE_INSTALL_FEATURES;
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface gives back the local object when the service runs in this process,
        // which avoids wrapping a local object in a proxy.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.moduleinstall.internal.IModuleInstallService");
        // This descriptor must match the one from getServiceDescriptor for the proxy's calls to be
        // accepted.
        return (localInterface instanceof ModuleInstallProxy) ? localInterface : new ModuleInstallProxy(binder, "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService", 2);
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 17895000;
    }
}
