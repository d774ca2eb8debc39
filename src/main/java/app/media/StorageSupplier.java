/*
 * Produces one of three storage-related results on each get call, chosen by kind: it binds
 * connection state on a messenger, opens a SharedPreferences file, or names a datastore file.
 * Nothing is cached between calls.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StorageSupplier implements Function0 {
    public final int kind;
    public final Object source;
    public final Object arg;

    public StorageSupplier(int kind, Object source, Object arg) {
        this.kind = kind;
        this.source = source;
        this.arg = arg;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                bridge.Messenger messenger = (bridge.Messenger) this.source;
                String suffix = (String) this.arg;
                ConnectionState.Companion.getClass();
                // Binds with a null second argument and the suffix from arg, then returns Unit
                // because the side effect is the point.
                ConnectionStateBinding.bind(messenger, null, suffix);
                return Unit.INSTANCE;
            }
            case 1: {
                // arg is the preferences file name.
                SharedPreferences sharedPreferences = ((Context) this.source).getSharedPreferences((String) this.arg, Context.MODE_PRIVATE);
                sharedPreferences.getClass();
                return sharedPreferences;
            }
            default: {
                // For a PreferenceFile named settings the path is
                // <filesDir>/datastore/settings.preferences_pb, under the application context's
                // files directory.
                return new File(((Context) this.source).getApplicationContext().getFilesDir(), "datastore/" + ((prefs.PreferenceFile) this.arg).name.concat(".preferences_pb"));
            }
        }
    }
}
