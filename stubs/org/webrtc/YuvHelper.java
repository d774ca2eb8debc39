/*
 * Stand-in for WebRTC's YUV helper (libyuv conversions). Planes are read and written from the
 * start of each buffer, whatever its position, as native code sees them.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public final class YuvHelper {
    private YuvHelper() {
    }

    /** Y rows, then one plane of chroma rows with the first chroma argument's byte first in each pair. */
    public static void I420ToNV12(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV, int srcStrideV, ByteBuffer dst, int width, int height) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                dst.put(row * width + col, srcY.get(row * srcStrideY + col));
            }
        }
        int chromaWidth = (width + 1) / 2;
        int offset = width * height;
        for (int row = 0; row < (height + 1) / 2; row++) {
            for (int col = 0; col < chromaWidth; col++) {
                int at = offset + (row * chromaWidth + col) * 2;
                dst.put(at, srcU.get(row * srcStrideU + col));
                dst.put(at + 1, srcV.get(row * srcStrideV + col));
            }
        }
    }

    /**
     * Pixels stored as R, G, B, A bytes to I420: BT.601 limited range, chroma from the mean of
     * each 2x2 block.
     */
    public static void ABGRToI420(ByteBuffer src, int srcStride, ByteBuffer dstY, int dstStrideY, ByteBuffer dstU, int dstStrideU, ByteBuffer dstV, int dstStrideV, int width, int height) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int at = row * srcStride + col * 4;
                int r = src.get(at) & 255, g = src.get(at + 1) & 255, b = src.get(at + 2) & 255;
                dstY.put(row * dstStrideY + col, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
            }
        }
        for (int row = 0; row < (height + 1) / 2; row++) {
            for (int col = 0; col < (width + 1) / 2; col++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int y = row * 2; y < Math.min(height, row * 2 + 2); y++) {
                    for (int x = col * 2; x < Math.min(width, col * 2 + 2); x++) {
                        int at = y * srcStride + x * 4;
                        r += src.get(at) & 255;
                        g += src.get(at + 1) & 255;
                        b += src.get(at + 2) & 255;
                        n++;
                    }
                }
                r /= n;
                g /= n;
                b /= n;
                dstU.put(row * dstStrideU + col, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                dstV.put(row * dstStrideV + col, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
            }
        }
    }
}
