package com.valsaza.webrtc.audio;

import java.nio.ByteBuffer;

/** The capture-side audio processing hooks that WebRTC's audio device calls for each 10 ms frame. */
public interface AudioProcessingAdapter {
    /**
     * A processor of capture frames: process receives the band count, the samples per channel and
     * the first channel's full band as float32 in 16-bit scale, native byte order.
     */
    interface ExternalAudioFrameProcessing {
        void initialize(int sampleRateHz, int numChannels);

        void reset(int newRate);

        void process(int numBands, int numFrames, ByteBuffer buffer);
    }
}
