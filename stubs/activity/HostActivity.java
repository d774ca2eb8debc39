/*
 * Stand-in for the Flutter host activity and androidx.activity's ComponentActivity beneath it: a
 * plain Activity with the result registry and the back dispatcher's fallback.
 */
package activity;

import android.app.Activity;

public class HostActivity extends Activity {
    public final ResultRegistry resultRegistry = new ResultRegistry();

    /**
     * The back dispatcher's fallback: the Activity's own back handling.
     */
    public static void flushPending(HostActivity activity) {
        activity.activityBack();
    }

    private void activityBack() {
        super.onBackPressed();
    }
}
