/*
 * Stand-in for WebRTC's AudioTrackSink (type only here).
 */
package org.webrtc;

public interface AudioTrackSink {
}
