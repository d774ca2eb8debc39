/*
 * A binder endpoint for the module-install callbacks interface. dispatch reads the arguments for
 * each transaction code from the parcel and calls the matching hook. Codes 1 and 2 reach
 * onAvailabilityResult and onSessionResult, which subclasses override. Codes 3 and 4 are read and
 * logged through Log2 but not handled. Both base hooks throw, so a subclass that overrides only
 * one fails if the other code arrives.
 */
package moduleinstall;

import android.os.IInterface;
import android.os.Parcel;

import app.collect.BinderStub;

import com.google.android.gms.common.api.Status;

import logging.Log2;

import modules.ModuleAvailabilityInfo;
import modules.ModuleInstallSessionInfo;
import modules.ModuleInstallSessionState;

import support.SafeParcelReader;

public abstract class ModuleInstallCallbacksStub extends BinderStub implements IInterface {
    public ModuleInstallCallbacksStub () {
        super("com.google.android.gms.common.moduleinstall.internal.IModuleInstallCallbacks", 4);
    }

    @Override
    public final boolean dispatch(int code, Parcel in, Parcel out) {
        switch(code) {
            case 1:
                // Arguments must be read in the order the sender wrote them: status first, then
                // the info.
                Status status = (Status)SafeParcelReader.readParcelable(in, Status.CREATOR);
                ModuleAvailabilityInfo availabilityInfo = (ModuleAvailabilityInfo)SafeParcelReader.readParcelable(in, ModuleAvailabilityInfo.CREATOR);
                // Called once all arguments are read and before the hook runs.
                SafeParcelReader.finishRead(in);
                this.onAvailabilityResult(status, availabilityInfo);
                return true;
            case 2:
                Status sessionStatus = (Status)SafeParcelReader.readParcelable(in, Status.CREATOR);
                ModuleInstallSessionInfo sessionInfo = (ModuleInstallSessionInfo)SafeParcelReader.readParcelable(in, ModuleInstallSessionInfo.CREATOR);
                SafeParcelReader.finishRead(in);
                this.onSessionResult(sessionStatus, sessionInfo);
                return true;
            case 3:
                // The payload is still read off the parcel before the call is logged and rejected.
                SafeParcelReader.readParcelable(in, Status.CREATOR);
                SafeParcelReader.readParcelable(in, ModuleInstallSessionState.CREATOR);
                SafeParcelReader.finishRead(in);
                Log2.logUnexpected();
                return false;
            case 4:
                SafeParcelReader.readParcelable(in, Status.CREATOR);
                SafeParcelReader.finishRead(in);
                Log2.logUnexpected();
                return false;
            default:
                // Unknown codes return false without reading the parcel.
                return false;
        }
    }

    public void onAvailabilityResult(Status status, ModuleAvailabilityInfo info) {
        throw new UnsupportedOperationException();
    }

    public void onSessionResult(Status status, ModuleInstallSessionInfo info) {
        throw new UnsupportedOperationException();
    }
}
