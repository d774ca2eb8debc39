/*
 * Stand-in for WebRTC's video sink: receives the frames of a track or a processor.
 */
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
