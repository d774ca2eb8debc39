/*
 * Saves the activity's ResultRegistry into a Bundle, with the request codes, their keys, the
 * launched keys and the pending results each stored under a separate key.
 */
package activity;

import android.os.Bundle;

import java.util.ArrayList;

import savedstate.StateProvider;

public final class SavedStateSaver implements StateProvider {
    public final HostActivity activity;

    public SavedStateSaver(final HostActivity activity) {
        this.activity = activity;
    }

    @Override // savedstate.StateProvider
    public final Bundle saveState() {
        final Bundle bundle = new Bundle();
        final ResultRegistry registry = this.activity.resultRegistry;
        // Codes and keys come from the same map, so both lists follow one iteration order and stay
        // paired by position.
        bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList<>(registry.requestCodeByKey.values()));
        bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList<>(registry.requestCodeByKey.keySet()));
        bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(registry.launchedKeys));
        bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", new Bundle(registry.pendingResults));
        return bundle;
    }
}
