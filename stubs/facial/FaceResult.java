/*
 * Stand-in for ML Kit's detected face: its bounding box in the image's pixels.
 */
package facial;

import android.graphics.Rect;

public final class FaceResult {
    public final Rect boundingBox;

    FaceResult(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }
}
