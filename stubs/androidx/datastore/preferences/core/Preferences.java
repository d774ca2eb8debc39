/*
 * Stand-in for DataStore's Preferences: values stored under typed keys.
 */
package androidx.datastore.preferences.core;

public abstract class Preferences {
    public static final class Key<T> {
        public final String name;

        public Key(String name) {
            this.name = name;
        }
    }
}
