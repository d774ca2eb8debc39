/*
 * Stand-in for the WebRTC fork's audio-processing mode (type only).
 */
package org.webrtc.audio;

public enum AudioProcessingMode {
    PLATFORM,
    SOFTWARE,
    AUTOMATIC
}
