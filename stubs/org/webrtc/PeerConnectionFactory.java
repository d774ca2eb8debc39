/*
 * Stand-in for WebRTC's peer connection factory: makes video sources and the tracks on them.
 */
package org.webrtc;

public class PeerConnectionFactory {
    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(source);
    }
}
