/*
 * Stand-in for ML Kit's FaceDetection.getClient.
 */
package app.billing;

import facial.FaceDetector;
import facial.FaceDetectorOptions;

public final class FaceDetectorFactory {
    private FaceDetectorFactory() {
    }

    public static FaceDetector create(FaceDetectorOptions options) {
        // The options are ignored here, unlike ML Kit's getClient, which applies them.
        return new FaceDetector();
    }
}
