/*
 * Stand-in for ML Kit's segmentation mask: width*height person confidences 0..1, row by row, as
 * floats in the buffer's byte order.
 */
package segmentation;

import java.nio.ByteBuffer;

public final class SegmentationResult {
    public final int width;
    public final int height;
    public final ByteBuffer buffer;

    SegmentationResult(int width, int height, ByteBuffer buffer) {
        this.width = width;
        this.height = height;
        this.buffer = buffer;
    }
}
