/*
 * Audio focus listener of AudioFocus: when another app takes focus for good, the held request is
 * forgotten, so the next request asks again.
 */
package com.valsaza.webrtc.audio;

import android.media.AudioManager;

import app.bootstrap.AudioFocus;

public final class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    public final int kind;

    public FocusChangeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            AudioFocus.focusHeld = false;
            AudioFocus.focusRequest = null;
        }
    }
}
