/*
 * The app's audio focus change listener, selected by an int.
 * The audio switch gets kind 2, which only logs each focus change.
 */
package com.valsaza.webrtc.audio;

import android.media.AudioManager;
import android.util.Log;

public final class AudioFocusLogger implements AudioManager.OnAudioFocusChangeListener {
    public final int kind;

    public AudioFocusLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("AudioSwitch", "audio focus changed: " + focusChange);
    }
}
