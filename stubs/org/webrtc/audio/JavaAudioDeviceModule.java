/*
 * Stand-in for WebRTC's Java audio device module. No microphone is opened here: it keeps only the
 * recording flag that a stop request clears.
 */
package org.webrtc.audio;

public class JavaAudioDeviceModule {
    public volatile boolean recording;

    public void requestStopRecording() {
        recording = false;
    }
}
