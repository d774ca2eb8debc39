/*
 * Stand-in for the Flutter host activity: a plain Activity that holds the Flutter view.
 */
package host;

import android.app.Activity;

public class HostActivity extends Activity {
}
