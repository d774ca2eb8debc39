/*
 * Stand-in for Firebase's heartbeat preference storage (type only here: the key its long value is
 * stored under).
 */
package app.preferences;

import androidx.datastore.preferences.core.Preferences;

public final class PreferenceStore {
    public static final Preferences.Key<Long> valueKey = new Preferences.Key<>("value");
}
