/*
 * Stores the fixed long given at construction under PreferenceStore.valueKey in the mutable
 * preferences passed to invoke, replacing any earlier value, and returns null.
 */
package app.preferences;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.jvm.functions.Function1;

public final class PreferenceLongSetter implements Function1 {
    public final long value;

    public PreferenceLongSetter(long value) {
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        ((MutablePreferences) obj).set(PreferenceStore.valueKey, Long.valueOf(this.value));
        return null;
    }
}
