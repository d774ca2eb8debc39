/*
 * Stand-in for ML Kit's segmenter model settings, taken from the options.
 */
package modeling;

import com.google.android.gms.internal.play_billing.a_2;

public final class ModelSource {
    public final boolean rawSizeMask;

    public ModelSource(a_2 options) {
        this.rawSizeMask = options.a;
    }
}
