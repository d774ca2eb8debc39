/*
 * Stand-in for WebRTC's video file renderer: each frame's I420 planes are written, row by row
 * without stride padding, to the output stream, after a "FRAME" line as in a Y4M file.
 */
package org.webrtc;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class VideoFileRenderer {
    public final OutputStream out;

    public VideoFileRenderer(OutputStream out) {
        this.out = out;
    }

    public static void d(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        try {
            int width = buffer.getWidth();
            int height = buffer.getHeight();
            synchronized (renderer) {
                renderer.out.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
                writePlane(renderer.out, buffer.getDataY(), buffer.getStrideY(), width, height);
                writePlane(renderer.out, buffer.getDataU(), buffer.getStrideU(), (width + 1) / 2, (height + 1) / 2);
                writePlane(renderer.out, buffer.getDataV(), buffer.getStrideV(), (width + 1) / 2, (height + 1) / 2);
            }
        } catch (IOException e) {
            throw new RuntimeException("Error writing video frame", e);
        } finally {
            buffer.release();
        }
    }

    private static void writePlane(OutputStream out, ByteBuffer plane, int stride, int width, int height) throws IOException {
        byte[] row = new byte[width];
        ByteBuffer source = plane.duplicate();
        for (int y = 0; y < height; y++) {
            source.position(plane.position() + y * stride);
            source.get(row);
            out.write(row);
        }
    }
}
