/*
 * Runs one of two launch requests against the client's bound billing service when submitted to an
 * executor, with mode choosing the branch. Each branch copies the service reference out of the
 * client under its lock. If that reference is absent or the call throws, it reports the failure
 * through a client method. Otherwise it hands the service a LaunchResultCallback that holds the
 * activity weakly alongside the caller's result receiver. call always returns null, so results
 * reach the caller only through that receiver or the failure methods.
 */
package billing;

import android.app.Activity;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.ResultReceiver;

import listeners.BillingResponseListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public final class ServiceCallTask implements Callable {
    public final BillingClient billingClient;
    public final Object payload;
    public final Activity activity;
    public final ResultReceiver resultReceiver;
    /**
     * Mode 0 casts payload to a BillingResponseListener and resultReceiver to a PurchaseReceiver.
     * Any other value casts them to a Bundle and a ConsumeReceiver. These casts sit outside the
     * try blocks, so a mismatched pairing throws ClassCastException out of call.
     */
    public final int mode;

    public ServiceCallTask(BillingClient billingClient, Object payload, Activity activity, ResultReceiver resultReceiver, int mode) {
        this.mode = mode;
        this.billingClient = billingClient;
        this.payload = payload;
        this.activity = activity;
        this.resultReceiver = resultReceiver;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (mode) {
            case 0:
                BillingResponseListener listener = (BillingResponseListener) this.payload;
                PurchaseReceiver purchaseReceiver = (PurchaseReceiver) this.resultReceiver;
                try {
                    com.google.android.gms.internal.play_billing.c_2 service;
                    // The field is read once under the client's lock into a local, so the null
                    // check and the remote call below see the same reference even if the field
                    // changes concurrently.
                    synchronized (billingClient.lock) {
                        service = billingClient.service;
                    }
                    if (service == null) {
                        billingClient.failActivityRequest(listener, BillingResults.SERVICE_DISCONNECTED, 107, null);
                    } else {
                        String packageName = billingClient.context.getPackageName();
                        String versionName = billingClient.versionName;
                        long versionCode = billingClient.versionCode;
                        // read only to initialize the logging class
                        int logLevel = com.google.android.gms.internal.play_billing.s_2.a;
                        Bundle bundle = new Bundle();
                        com.google.android.gms.internal.play_billing.s_2.b(bundle, versionName, versionCode);
                        // A WeakReference lets the activity be collected while the request is
                        // pending, instead of the callback keeping it alive.
                        LaunchResultCallback callback = new LaunchResultCallback(new WeakReference(activity), purchaseReceiver);
                        ((com.google.android.gms.internal.play_billing.a_2) service).w(packageName, bundle, callback);
                    }
                } catch (Exception e) {
                    // A DeadObjectException means the remote binder process is gone, so it is
                    // reported as SERVICE_DISCONNECTED. Every other exception becomes
                    // INTERNAL_ERROR, and both use code 74.
                    billingClient.failActivityRequest(listener, e instanceof DeadObjectException ? BillingResults.SERVICE_DISCONNECTED : BillingResults.INTERNAL_ERROR, 74, e);
                }
                return null;
            default:
                Bundle bundle = (Bundle) this.payload;
                ConsumeReceiver consumeReceiver = (ConsumeReceiver) this.resultReceiver;
                try {
                    com.google.android.gms.internal.play_billing.c_2 service;
                    synchronized (billingClient.lock) {
                        service = billingClient.service;
                    }
                    if (service == null) {
                        // Unlike mode 0, failures here pass no listener. The first argument is -1
                        // for a missing or dead service and 6 for any other exception, with code
                        // 107 for the missing case and 106 for both exception cases.
                        billingClient.failBundleActivityRequest(-1, 107, null);
                    } else {
                        String packageName = billingClient.context.getPackageName();
                        LaunchResultCallback callback = new LaunchResultCallback(new WeakReference(activity), consumeReceiver);
                        ((com.google.android.gms.internal.play_billing.a_2) service).z(packageName, bundle, callback);
                    }
                    return null;
                } catch (DeadObjectException e) {
                    billingClient.failBundleActivityRequest(-1, 106, e);
                    return null;
                } catch (Exception e) {
                    billingClient.failBundleActivityRequest(6, 106, e);
                    return null;
                }
        }
    }
}
