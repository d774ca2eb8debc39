package com.valsaza.webrtc.video;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.VideoFrame;
import org.webrtc.VideoProcessor;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

/**
 * A local video track whose source runs each captured frame through the attached processors, in
 * the order they were attached, before handing it on to the sink.
 */
public class LocalVideoTrack implements VideoProcessor {
    /** A step of the capture pipeline: returns the frame itself or a new frame to hand on. */
    public interface ExternalVideoFrameProcessing {
        VideoFrame onFrame(VideoFrame frame);
    }

    public final VideoTrack track;
    private final List<ExternalVideoFrameProcessing> processors = new CopyOnWriteArrayList<>();
    private volatile VideoSink sink;

    public LocalVideoTrack(VideoTrack track) {
        this.track = track;
    }

    public void addProcessor(ExternalVideoFrameProcessing processor) {
        processors.add(processor);
    }

    /** Closes the camera processors and detaches every processor. */
    public void stopCameraEffects() {
        for (ExternalVideoFrameProcessing processor : processors) {
            if (processor instanceof NuvlekCameraProcessor) {
                ((NuvlekCameraProcessor) processor).close();
            }
        }
        processors.clear();
    }

    public void dispose() {
        track.dispose();
    }

    @Override
    public void setSink(VideoSink sink) {
        this.sink = sink;
    }

    /** Frames made by the processors are released here once the sink has had them. */
    @Override
    public void onFrameCaptured(VideoFrame frame) {
        VideoFrame current = frame;
        for (ExternalVideoFrameProcessing processor : processors) {
            VideoFrame next = processor.onFrame(current);
            if (current != frame && next != current) {
                current.release();
            }
            current = next;
        }
        VideoSink target = sink;
        if (target != null) {
            target.onFrame(current);
        }
        if (current != frame) {
            current.release();
        }
    }
}
