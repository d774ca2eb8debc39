/*
 * Stand-in for the emoji library's default config factory, which looks for a downloadable emoji
 * font provider. None exists here, so it returns null and the caller takes its error path.
 */
package androidx.emoji2.text;

import android.content.Context;

import emoji.FontConfig;

public final class DefaultEmojiCompatConfig {
    private DefaultEmojiCompatConfig() {
    }

    public static FontConfig create(Context context) {
        return null;
    }
}
