/*
 * Stand-in for WebRTC's video track: hands each frame of its source to its sinks.
 */
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack {
    public final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private final VideoSource source;

    VideoTrack(VideoSource source) {
        this.source = source;
        source.tracks.add(this);
    }

    /**
     * WebRTC ignores a sink added twice; here it is added again and gets each frame twice.
     */
    public void addSink(VideoSink sink) {
        sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    void deliver(VideoFrame frame) {
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
    }

    public void dispose() {
        source.tracks.remove(this);
        sinks.clear();
    }
}
