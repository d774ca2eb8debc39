package app.preferences;

import android.content.Context;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import app.billing.Wrappers;

import app.store.EntrySetAdapter;
import app.store.FailedState;
import app.store.ProjectionResultHandler;
import app.store.StoreConnection;

import app.results.CompletedResult;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.checks.Checks;

import app.collections.BaseCollection;
import app.config.StoreConfig;
import app.defaults.DefaultEntries;
import app.defaults.KindedAction;
import app.factory.StoreDefaults;
import app.factory.StoreSpec;
import app.jobs.Completer;
import app.jobs.JobHandle;
import app.lazy.UninitializedValue;
import app.reply.ChannelReply;
import app.supply.ValueSource;

import app.toggle.EnableHandler;
import app.toggle.ToggleController;

/**
 * Dispatches on kind to one of several small callbacks. Each kind expects a particular target type
 * and argument type, and a mismatch fails with ClassCastException.
 */
public final class ActionContinuation implements Function1 {
    public final int kind;
    public final Object target;

    /**
     * The handle is not stored. This constructor always selects kind 5, so invoke completes the
     * given completer.
     */
    public ActionContinuation(Completer completer, JobHandle handle) {
        this.kind = 5;
        this.target = completer;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                MutablePreferences mutablePreferences = (MutablePreferences) obj;
                PreferenceStore preferenceStore = (PreferenceStore) this.target;
                Preferences.Key preferenceCount = PreferenceStore.countKey;
                // Counts the set entries that survive the loop. It is written back under countKey,
                // or countKey is removed when it stays 0.
                long count = 0;

                // Iterate over all preference entries in the mutable preferences
                for (Map.Entry entry : mutablePreferences.asMap().entrySet()) {
                    // Get the value for the current preference entry
                    Object val = entry.getValue();

                    // If the value is not a Set, skip to the next entry
                    if (!(val instanceof Set)) {
                        continue;
                    }

                    // Fetch the key for the current preference entry
                    Preferences.Key<Set<String>> preferenceKey = (Preferences.Key<Set<String>>) entry.getKey();

                    // Cast the value as Set<String>
                    Set<String> set = (Set<String>) val;

                    // Get the formatted current time
                    String newVal = preferenceStore.formatTime(System.currentTimeMillis());

                    // Check if the set contains the formatted time
                    if (!set.contains(newVal)) {
                        // If not, remove the entry
                        mutablePreferences.remove(preferenceKey);
                    } else {
                        // Otherwise, replace it with an immutable set holding only that value and increase the count
                        Object[] elements = {newVal};
                        HashSet singleton = new HashSet<>(1);
                        Object element = elements[0];
                        // Throws NullPointerException if formatTime returns null, before anything
                        // is written for this entry.
                        Objects.requireNonNull(element);
                        // The set is new and receives one element, so it ends with exactly that
                        // one value.
                        if (!singleton.add(element)) {
                            Checks.duplicateElement(element, "duplicate element: ");
                            return null;
                        }
                        mutablePreferences.set(preferenceKey, Collections.unmodifiableSet(singleton));
                        count++;
                    }
                }

                // If no entries were kept, drop the count preference
                if (count == 0) {
                    mutablePreferences.remove(preferenceCount);
                } else {
                    // Otherwise, set the count preference to the number of kept entries
                    mutablePreferences.set(preferenceCount, Long.valueOf(count));
                }
                return null;

            case 1:
                // Ignores the argument and returns whatever the source yields.
                ValueSource source = (ValueSource) this.target;

                return source.get();

            case 2:
                ProjectionResultHandler projectionResultHandler = (ProjectionResultHandler) this.target;

                // Get the passed in exception
                Throwable error = (Throwable) obj;

                // A null throwable means normal completion, so the state changes only on failure.
                // The connection is closed in both cases.
                if (error != null) {
                    // Move the handler's state to a failure state
                    projectionResultHandler.state.update(new FailedState(error));
                }

                // Close the connection only if it has been created
                if (projectionResultHandler.connection.value != UninitializedValue.INSTANCE) {
                    ((StoreConnection) projectionResultHandler.connection.get()).close();
                }

                // Don't return anything on completion
                return Unit.INSTANCE;

            case 3:
                // Get the target as callback and the object as Result
                Function1 callback = (Function1) this.target;
                // Whatever the Result holds, a value or a failure, is passed to CompletedResult as
                // is.
                Object unboxed = ((Result) obj).unbox_impl();

                // Pass the wrapped result on to the callback
                callback.invoke(new CompletedResult(unboxed));

                // Don't return anything
                return Unit.INSTANCE;

            case 4:
                // If obj is the collection itself, return "(this Collection)", otherwise
                // return the string value of obj
                BaseCollection collection = (BaseCollection) this.target;

                // This is an identity check, not equals. A collection that contains itself prints
                // a placeholder instead of recursing into its own string form.
                if (obj == collection) {
                    return "(this Collection)";
                } else {
                    return String.valueOf(obj);
                }

            case 5:
                Completer completer = (Completer) this.target;
                // The completer is completed with null whether or not a cause is passed.
                Throwable cause = (Throwable) obj;

                completer.complete(null);
                return Unit.INSTANCE;

            case 6:
                ToggleController controller = (ToggleController) this.target;
                // The argument must be a non-null Boolean, because unboxing null throws
                // NullPointerException.
                boolean booleanValue = ((Boolean) obj).booleanValue();

                // If true, run the enable handler if there is one, otherwise disable the controller
                if (booleanValue) {
                    EnableHandler handler = controller.enableHandler;
                    // With no enable handler set, true has no effect.
                    if (handler != null) handler.handle();
                } else {
                    controller.disable();
                }

                // Don't return anything from the function
                return Unit.INSTANCE;

            case 7:
                // Cast the target as reply and report success with the string
                ChannelReply reply = (ChannelReply) this.target;
                reply.success((String) obj);
                return Unit.INSTANCE;

            default:
                Context context = (Context) obj;
                StoreConfig config = (StoreConfig) this.target;
                // Acts as a null check: a null context throws NullPointerException here, before
                // any spec is built.
                context.getClass();

                // Build the store specification from the configured name and the default entries
                String name = config.name;
                LinkedHashSet entries = DefaultEntries.ENTRIES;
                EntrySetAdapter entryAdapter = new EntrySetAdapter(entries, null, 1);
                KindedAction action = new KindedAction(3, null);
                LinkedHashSet defaults = StoreDefaults.ENTRIES;

                return Wrappers.wrap(new StoreSpec(
                        context, name, defaults, entryAdapter, action
                ));
        }
    }

    /**
     * Kinds 0 to 7 select their own branches. Any other value falls to the default branch, which
     * expects a StoreConfig target and a Context argument.
     */
    public ActionContinuation(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
