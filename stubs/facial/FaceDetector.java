/*
 * Stand-in for ML Kit's face detector, with no model: the face is the bounding box of the largest
 * connected skin-tone region, if it covers at least 1/200 of the image. The work runs on the main
 * looper and ends the returned task there, so callers wait for it off the main thread.
 */
package facial;

import android.graphics.Bitmap;
import android.graphics.Rect;
import com.google.android.gms.tasks.TaskExecutors;
import facialtask.FaceDetectorTask;
import imaging.InputImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class FaceDetector implements FaceDetectorTask {
    @Override
    public CompletableFuture<List<FaceResult>> process(InputImage image) {
        return CompletableFuture.supplyAsync(() -> detect(image.bitmap), TaskExecutors.MAIN_THREAD::execute);
    }

    private static boolean skin(int p) {
        int r = p >> 16 & 255, g = p >> 8 & 255, b = p & 255;
        return r > 95 && g > 40 && b > 20 && r - g > 15 && r > b;
    }

    private static List<FaceResult> detect(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boolean[] seen = new boolean[pixels.length];
        int[] stack = new int[pixels.length];
        Rect best = null;
        int bestCount = 0;
        for (int start = 0; start < pixels.length; start++) {
            if (seen[start] || !skin(pixels[start])) continue;
            Rect box = new Rect(start % width, start / width, start % width + 1, start / width + 1);
            int count = 0, top = 0;
            seen[start] = true;
            stack[top++] = start;
            while (top > 0) {
                int at = stack[--top], x = at % width, y = at / width;
                count++;
                box.union(x, y, x + 1, y + 1);
                int[] next = {x > 0 ? at - 1 : -1, x < width - 1 ? at + 1 : -1, y > 0 ? at - width : -1, y < height - 1 ? at + width : -1};
                for (int n : next) {
                    if (n >= 0 && !seen[n] && skin(pixels[n])) {
                        seen[n] = true;
                        stack[top++] = n;
                    }
                }
            }
            if (count > bestCount) {
                best = box;
                bestCount = count;
            }
        }
        List<FaceResult> faces = new ArrayList<>();
        if (best != null && bestCount * 200L >= pixels.length) faces.add(new FaceResult(best));
        return faces;
    }

    /** Holds no model, so there is nothing to free. */
    public void close() {
    }
}
