/*
 * Stand-in for the audio switch library's logger: it writes debug lines only when logging is on.
 */
package settings;

import android.util.Log;

public final class SwitchSettings {
    public final boolean loggingEnabled;

    public SwitchSettings(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public void d(String tag, String message) {
        if (loggingEnabled) {
            Log.d(tag, message);
        }
    }
}
