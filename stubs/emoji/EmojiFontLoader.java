/*
 * Stand-in for the emoji library's background font loader; it only carries the context that the
 * font config is looked up from.
 */
package emoji;

import android.content.Context;

public final class EmojiFontLoader {
    public final Context context;

    public EmojiFontLoader(Context context) {
        this.context = context;
    }
}
