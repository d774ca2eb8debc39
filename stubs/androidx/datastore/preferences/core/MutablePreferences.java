/*
 * Stand-in for DataStore's MutablePreferences: the preferences an edit block writes to.
 */
package androidx.datastore.preferences.core;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MutablePreferences extends Preferences {
    private final Map<Key<?>, Object> values = new LinkedHashMap<>();

    public <T> void set(Key<T> key, T value) {
        values.put(key, value);
    }
}
