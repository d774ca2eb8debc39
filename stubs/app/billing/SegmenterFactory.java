/*
 * Stand-in for ML Kit's Segmentation.getClient: a selfie segmenter with the given model settings.
 */
package app.billing;

import modeling.ModelSource;
import segmentation.ImageSegmenter;

public final class SegmenterFactory {
    private SegmenterFactory() {
    }

    public static ImageSegmenter create(ModelSource source) {
        return new ImageSegmenter(source.rawSizeMask);
    }
}
