/*
 * A BinderProxy subclass with no behavior of its own. It gives the module-install binder a
 * distinct type, which ModuleInstallClient checks with instanceof.
 */
package moduleinstall;

import android.os.IBinder;

import app.collect.BinderProxy;

public final class ModuleInstallProxy extends BinderProxy {

    public ModuleInstallProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
