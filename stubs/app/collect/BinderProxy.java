/*
 * Stand-in for Play services' base binder proxy: the remote binder of a service interface.
 */
package app.collect;

import android.os.IBinder;
import android.os.IInterface;

public class BinderProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    /**
     * kind is the merged subclasses' own number; the proxy itself does not use it.
     */
    public BinderProxy(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
