/*
 * Stand-in for ML Kit's face detector interface: process returns the task of one image's faces.
 */
package facialtask;

import facial.FaceResult;
import imaging.InputImage;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public interface FaceDetectorTask {
    CompletableFuture<List<FaceResult>> process(InputImage image);
}
