/*
 * Stand-in for ML Kit's selfie segmenter, with no model: a pixel's person confidence grows with
 * its colour distance from the mean colour of the image's border (full at 96). The work runs on
 * the main looper and ends the returned task there, so callers wait for it off the main thread.
 */
package segmentation;

import android.graphics.Bitmap;
import com.google.android.gms.tasks.TaskExecutors;
import imaging.InputImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CompletableFuture;
import segmenting.SegmenterClient;

public final class ImageSegmenter implements SegmenterClient {
    private final boolean rawSizeMask;

    public ImageSegmenter(boolean rawSizeMask) {
        this.rawSizeMask = rawSizeMask;
    }

    @Override
    public CompletableFuture<SegmentationResult> process(InputImage image) {
        return CompletableFuture.supplyAsync(() -> segment(image.bitmap), TaskExecutors.MAIN_THREAD::execute);
    }

    private SegmentationResult segment(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long red = 0, green = 0, blue = 0, count = 0;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width, y = i / width;
            if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                red += pixels[i] >> 16 & 255;
                green += pixels[i] >> 8 & 255;
                blue += pixels[i] & 255;
                count++;
            }
        }
        int maskWidth = rawSizeMask ? 256 : width, maskHeight = rawSizeMask ? 256 : height;
        ByteBuffer buffer = ByteBuffer.allocateDirect(maskWidth * maskHeight * 4).order(ByteOrder.nativeOrder());
        FloatBuffer mask = buffer.asFloatBuffer();
        for (int y = 0; y < maskHeight; y++) {
            for (int x = 0; x < maskWidth; x++) {
                int p = pixels[(y * height / maskHeight) * width + x * width / maskWidth];
                double dr = (p >> 16 & 255) - red / (double) count;
                double dg = (p >> 8 & 255) - green / (double) count;
                double db = (p & 255) - blue / (double) count;
                mask.put((float) Math.min(1, Math.sqrt(dr * dr + dg * dg + db * db) / 96));
            }
        }
        return new SegmentationResult(maskWidth, maskHeight, buffer);
    }

    /** Holds no model, so there is nothing to free. */
    public void close() {
    }
}
