/*
 * Stand-in for WebRTC's video source: captured frames go through its processor, if one is set,
 * and then to every track made on it. A disposed source drops frames.
 */
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {
    final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private volatile VideoProcessor processor;
    private volatile boolean disposed;

    public CapturerObserver getCapturerObserver() {
        return frame -> {
            VideoProcessor current = processor;
            if (current != null) {
                current.onFrameCaptured(frame);
            } else {
                deliver(frame);
            }
        };
    }

    public void setVideoProcessor(VideoProcessor processor) {
        this.processor = processor;
        if (processor != null) {
            processor.setSink(this::deliver);
        }
    }

    private void deliver(VideoFrame frame) {
        if (disposed) {
            return;
        }
        for (VideoTrack track : tracks) {
            track.deliver(frame);
        }
    }

    public void dispose() {
        disposed = true;
        processor = null;
    }
}
