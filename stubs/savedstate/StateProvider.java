/*
 * Stand-in for androidx.savedstate's SavedStateProvider (type only).
 */
package savedstate;

import android.os.Bundle;

public interface StateProvider {
    Bundle saveState();
}
