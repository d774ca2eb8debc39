/*
 * Stand-in for ML Kit's segmenter interface: process returns the task of one image's mask.
 */
package segmenting;

import imaging.InputImage;
import java.util.concurrent.CompletableFuture;
import segmentation.SegmentationResult;

public interface SegmenterClient {
    CompletableFuture<SegmentationResult> process(InputImage image);
}
