/*
 * Stand-in for the WebRTC fork's audio-processing implementation in use (type only).
 */
package org.webrtc.audio;

public enum AudioProcessingImplementation {
    UNKNOWN,
    DISABLED,
    SOFTWARE,
    PLATFORM,
    SOFTWARE_AND_PLATFORM
}
