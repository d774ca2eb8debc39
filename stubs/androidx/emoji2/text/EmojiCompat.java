/*
 * Stand-in for the emoji library's metadata loader callback; a failed load is reported to
 * onFailed().
 */
package androidx.emoji2.text;

public final class EmojiCompat {
    private EmojiCompat() {
    }

    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onFailed(Throwable throwable);
    }
}
