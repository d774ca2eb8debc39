/*
 * Stand-in for WebRTC's video processor: sits between a source's capturer and its tracks, and
 * hands the frames it makes to the sink the source gives it.
 */
package org.webrtc;

public interface VideoProcessor extends CapturerObserver {
    void setSink(VideoSink sink);
}
