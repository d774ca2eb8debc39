/*
 * Stand-in for ML Kit's image segmenter interface (type only).
 */
package segmenter;

public interface ImageSegmenter {
}
