/*
 * Stand-in for the WebRTC fork's audio-processing options result (type only: its result codes).
 */
package org.webrtc.audio;

public final class AudioProcessingOptionsResult {
    public enum Code {
        APPLIED,
        STORED,
        REJECTED_REMOTE_TRACK,
        REJECTED_INVALID_COMBINATION,
        REJECTED_PLATFORM_UNAVAILABLE,
        APPLY_FAILED
    }
}
