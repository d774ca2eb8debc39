/*
 * Stand-in for WebRTC's Java I420 buffer: Y, U and V planes in one direct buffer, strides of the
 * width and the half width rounded up. It starts with one reference; the last release frees the
 * planes.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public final class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width;
    private final int height;
    private ByteBuffer dataY;
    private ByteBuffer dataU;
    private ByteBuffer dataV;
    private int refCount = 1;

    private JavaI420Buffer(int width, int height) {
        this.width = width;
        this.height = height;
        int sizeY = width * height;
        int sizeUV = ((width + 1) / 2) * ((height + 1) / 2);
        ByteBuffer data = ByteBuffer.allocateDirect(sizeY + 2 * sizeUV);
        dataY = data.position(0).limit(sizeY).slice();
        dataU = data.clear().position(sizeY).limit(sizeY + sizeUV).slice();
        dataV = data.clear().position(sizeY + sizeUV).slice();
    }

    public static JavaI420Buffer allocate(int width, int height) {
        return new JavaI420Buffer(width, height);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public synchronized ByteBuffer getDataY() {
        return dataY.slice();
    }

    @Override
    public synchronized ByteBuffer getDataU() {
        return dataU.slice();
    }

    @Override
    public synchronized ByteBuffer getDataV() {
        return dataV.slice();
    }

    @Override
    public int getStrideY() {
        return width;
    }

    @Override
    public int getStrideU() {
        return (width + 1) / 2;
    }

    @Override
    public int getStrideV() {
        return (width + 1) / 2;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        retain();
        return this;
    }

    @Override
    public synchronized void retain() {
        refCount++;
    }

    @Override
    public synchronized void release() {
        // A release past zero only drives the count negative in this stub, unlike WebRTC, whose
        // reference counting throws IllegalStateException there.
        if (--refCount == 0) {
            dataY = dataU = dataV = null;
        }
    }

    /** Copies the crop into a new buffer of the scaled size, nearest pixel. */
    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        // This stub copies every time, unlike WebRTC, which hands back a view sharing this
        // buffer's planes when the crop size equals the scaled size and otherwise scales through
        // libyuv with filtering.
        JavaI420Buffer out = allocate(scaleWidth, scaleHeight);
        scale(getDataY(), width, cropX, cropY, cropWidth, cropHeight, out.getDataY(), scaleWidth, scaleWidth, scaleHeight);
        int chromaWidth = (scaleWidth + 1) / 2;
        int chromaHeight = (scaleHeight + 1) / 2;
        scale(getDataU(), getStrideU(), cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2, out.getDataU(), chromaWidth, chromaWidth, chromaHeight);
        scale(getDataV(), getStrideV(), cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2, out.getDataV(), chromaWidth, chromaWidth, chromaHeight);
        return out;
    }

    private static void scale(ByteBuffer src, int srcStride, int x, int y, int w, int h, ByteBuffer dst, int dstStride, int dstWidth, int dstHeight) {
        for (int row = 0; row < dstHeight; row++) {
            int srcRow = y + row * h / dstHeight;
            for (int col = 0; col < dstWidth; col++) {
                dst.put(row * dstStride + col, src.get(srcRow * srcStride + x + col * w / dstWidth));
            }
        }
    }
}
