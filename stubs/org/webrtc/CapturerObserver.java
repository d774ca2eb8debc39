/*
 * Stand-in for WebRTC's capturer observer: the side of a video source that captured frames are
 * handed to.
 */
package org.webrtc;

public interface CapturerObserver {
    void onFrameCaptured(VideoFrame frame);
}
