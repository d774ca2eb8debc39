/*
 * Stand-in for ML Kit's face detector options; the default options are the only ones used.
 */
package facial;

public final class FaceDetectorOptions {
}
