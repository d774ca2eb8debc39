/*
 * One class acts as several callback types. It rewrites a registrar's components so that each
 * named one gets a callback-based factory, and it picks a module version. It also maps
 * profile-install result codes to log messages, builds a component chosen by kind, answers channel
 * calls with an empty success, and logs failed module install requests. Apart from kind, which is
 * fixed at construction, the methods read no instance state, so they can be called in any order.
 */
package app.modules;

import app.events.Callback;

import android.content.Context;
import android.util.Log;

import app.collect.Container;

import app.core.CoreContext;
import app.core.Plugin;
import app.core.PluginSet;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.registrar.RegistrarProcessor;

import app.projection.ProjectionStarter;

import app.components.ComponentHook;
import app.components.ComponentSpec;
import app.components.InstanceFactory;

import app.dynamic.Selection;
import app.dynamic.SelectionPolicy;
import app.dynamic.VersionSource;

import app.reply.ChannelReply;

import app.tasks.FailureListener;

import app.channel.CallHandler;
import app.channel.CallResult;
import app.channel.MethodCallInfo;

import app.segmentation.SegmentationFactory;

// Shared callback implementation; kind selects what createComponent builds
public class ModuleInstallHelper implements RegistrarProcessor, InstanceFactory, ComponentHook, ProjectionStarter, SelectionPolicy, FailureListener, CallHandler {

    /**
     * Read only by createComponent. A value of 12 builds a SegmentationFactory, and any other
     * value, including the 9 set by the no-arg constructor, builds a PluginSet.
     */
    public final int kind;
    public static ModuleInstallHelper instance;

    public static final String RESULT_INSTALL_SUCCESS = "RESULT_INSTALL_SUCCESS";
    public static final String RESULT_ALREADY_INSTALLED = "RESULT_ALREADY_INSTALLED";
    public static final String RESULT_UNSUPPORTED_ART_VERSION = "RESULT_UNSUPPORTED_ART_VERSION";
    public static final String RESULT_NOT_WRITABLE = "RESULT_NOT_WRITABLE";
    public static final String RESULT_DESIRED_FORMAT_UNSUPPORTED = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
    private static final String RESULT_BASELINE_PROFILE_NOT_FOUND = "RESULT_BASELINE_PROFILE_NOT_FOUND";
    public static final String RESULT_IO_EXCEPTION = "RESULT_IO_EXCEPTION";
    public static final String RESULT_PARSE_EXCEPTION = "RESULT_PARSE_EXCEPTION";
    private static final String RESULT_INSTALL_SKIP_FILE_SUCCESS = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
    public static final String RESULT_DELETE_SKIP_FILE_SUCCESS = "RESULT_DELETE_SKIP_FILE_SUCCESS";

    public static final String DIAGNOSTIC_PROFILE_IS_COMPRESSED = "DIAGNOSTIC_PROFILE_IS_COMPRESSED";

    /**
     * Name logged for any code without its own case, such as 0 or 9.
     */
    private static final String RESULT_CODE_NAME_UNKNOWN = "";

    public ModuleInstallHelper() {
        kind = 9;
        new ArrayList<>();
        new CopyOnWriteArrayList<>();
    }

    /**
     * Loop over each component in the provided ComponentRegistrar.
     * A component that has a name is replaced by a copy whose factory is a callback bound to that name.
     * Add the components to a list and return it.
     */
    @Override
    public List<ComponentSpec> processComponents(ComponentRegistrar componentRegistrar) {
        // The output keeps the registrar's order and size, and only the factory of named
        // components changes.
        List<ComponentSpec> processed = new ArrayList<>();
        for (ComponentSpec component : (List<ComponentSpec>) componentRegistrar.getComponents()) {
            String name = component.name;

            if (name != null) {

                // Create a new component with the prior values but a factory wrapped in a callback
                Callback factory = new Callback(7, name, component);
                // Every other field is copied from the original, so only the factory differs.
                // Components whose name is null are added unchanged.
                component = new ComponentSpec(name, component.interfaces, component.dependencies, component.instantiation, component.type, factory, component.events);

            }

            // Add the (possibly wrapped) component
            processed.add(component);
        }

        return processed;
    }

    /**
     * Always return false!
     */
    public boolean matchesSequence(CharSequence charSequence) {
        return false;
    }

    /**
     * Select the primary version of the given module if there is one (choice 1),
     * otherwise the fallback version if there is one (choice -1)
     */
    @Override
    public Selection checkModuleStatus(Context context, String moduleName, VersionSource factory) {
        Selection selection = new Selection();
        // The primary version is requested first, with the flag set to true. The fallback is
        // looked up only when the primary is 0, so fallbackVersion stays unset otherwise.
        int primaryVersion = selection.primaryVersion = factory.getPrimaryVersion(context, moduleName, true);

        if (primaryVersion != 0) selection.choice = 1;
        else {
            int fallbackVersion = selection.fallbackVersion = factory.getFallbackVersion(context, moduleName);
            // When both versions are 0, choice keeps whatever value a new Selection starts with.
            if (fallbackVersion != 0) selection.choice = -1;
        }

        return selection;
    }

    /**
     * Log a diagnostic message
     */
    @Override
    public void logDiagnosticCompressed() {
        Log.d("ProfileInstaller", DIAGNOSTIC_PROFILE_IS_COMPRESSED);
    }

    /**
     * Determine the string representation of code provided and log as appropriate
     */
    @Override
    public void logResultCode(int code, Object type) {
        String codeString;

        switch(code) {
            case 1:
                codeString = RESULT_INSTALL_SUCCESS;
                break;
            case 2:
                codeString = RESULT_ALREADY_INSTALLED;
                break;
            case 3:
                codeString = RESULT_UNSUPPORTED_ART_VERSION;
                break;
            case 4:
                codeString = RESULT_NOT_WRITABLE;
                break;
            case 5:
                codeString = RESULT_DESIRED_FORMAT_UNSUPPORTED;
                break;
            case 6:
                codeString = RESULT_BASELINE_PROFILE_NOT_FOUND;
                break;
            case 7:
                codeString = RESULT_IO_EXCEPTION;
                break;
            case 8:
                codeString = RESULT_PARSE_EXCEPTION;
                break;
            case 10:
                codeString = RESULT_INSTALL_SKIP_FILE_SUCCESS;
                break;
            case 11:
                codeString = RESULT_DELETE_SKIP_FILE_SUCCESS;
                break;
            default:
                codeString = RESULT_CODE_NAME_UNKNOWN;
        }

        // Only these three codes treat type as a Throwable and log it as an error. For example,
        // code 7 logs RESULT_IO_EXCEPTION with that Throwable, while code 4 logs
        // RESULT_NOT_WRITABLE at debug level and ignores type.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", codeString, (Throwable)type);
        } else {
            Log.d("ProfileInstaller", codeString);
        }
    }

    /*
     * Switch on kind to return different types
     */
    @Override
    public Object createComponent(Container container) {
        switch (this.kind) {
            case 12:
                // The CoreContext is resolved from the container and handed to the new factory.
                CoreContext appContext = (CoreContext) container.get(CoreContext.class);
                return new SegmentationFactory(appContext);
            default:
                // Every Plugin the container holds is gathered into one set.
                return new PluginSet(container.getAll(Plugin.class));
        }
    }

    /**
     * Every channel call is answered with a null success, whatever method was called. The result
     * is cast to ChannelReply to send it.
     */
    @Override
    public void onMethodCall(MethodCallInfo call, CallResult result) {
        ((ChannelReply) result).success(null);
    }

    @Override
    public void onRequestFailed(Exception exception) {
        // The failure is only logged. Nothing is retried or passed back to a caller.
        Log.e("OptionalModuleUtils", "Failed to request modules install request", exception);
    }

    /**
     * Sets kind directly. Passing 12 makes createComponent build a SegmentationFactory.
     */
    public ModuleInstallHelper(int kind) {
        this.kind = kind;
    }

}
