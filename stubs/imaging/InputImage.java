/*
 * Stand-in for ML Kit's InputImage made from a bitmap, with the size check its bitmap path runs.
 */
package imaging;

import android.graphics.Bitmap;

public final class InputImage {
    public final Bitmap bitmap;

    public InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static void validate(int format, int source, long startMs, int height, int width, int byteCount) {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("Invalid image size");
        }
    }
}
