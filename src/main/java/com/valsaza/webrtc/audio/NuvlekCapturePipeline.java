/*
 * Runs three capture stages on the same buffer in a fixed order: noise suppression, then
 * microphone gain, then screen audio mixing. Screen audio is therefore added after the microphone
 * has been cleaned and scaled, and is itself neither suppressed nor gained. Screen mixing is
 * enabled only for 48 kHz mono and is recomputed on both initialize and reset.
 */
package com.valsaza.webrtc.audio;

import java.nio.ByteBuffer;

public final class NuvlekCapturePipeline implements AudioProcessingAdapter.ExternalAudioFrameProcessing {
    public final NuvlekNoiseProcessor noiseProcessor = new NuvlekNoiseProcessor();
    public final NuvlekMicrophoneGain microphoneGain = new NuvlekMicrophoneGain();
    public final NuvlekScreenAudioMixer screenAudio = new NuvlekScreenAudioMixer();
    private volatile boolean screenFormatSupported;
    private int captureChannels = 1;

    /**
     * Deactivates and unmutes the mixer, drops any gain owner, then frees the native noise handle.
     */
    public void dispose() {
        screenAudio.setActive(false);
        screenAudio.setMicrophoneMuted(false);
        microphoneGain.resetAll();
        noiseProcessor.dispose();
    }

    @Override
    public void initialize(int sampleRate, int channelCount) {
        noiseProcessor.initialize(sampleRate, channelCount);
        microphoneGain.initialize(sampleRate, channelCount);
        screenFormatSupported = sampleRate == 48000
                && channelCount == 1;
        // Kept because reset receives only a rate but still needs the channel count to recompute
        // the mixing flag.
        captureChannels = channelCount;
    }

    @Override
    public void process(int bands, int count, ByteBuffer audioBuffer) {
        noiseProcessor.process(bands, count, audioBuffer);
        microphoneGain.process(bands, count, audioBuffer);
        if (screenFormatSupported) screenAudio.mixInto(audioBuffer, count);
    }

    @Override
    public void reset(int newRate) {
        noiseProcessor.reset(newRate);
        microphoneGain.reset(newRate);
        screenFormatSupported = newRate == 48000
                && captureChannels == 1;
    }
}
