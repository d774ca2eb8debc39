/*
 * The app's audio device change listener, selected by an int. The audio switch gets kind 5,
 * which leaves device changes to the switch itself.
 */
package com.valsaza.webrtc.audio;

import audioswitch.AudioDevice;
import audioswitch.AudioDeviceChangeListener;

import java.util.List;

public final class DeviceChangeListener implements AudioDeviceChangeListener {
    public final int kind;

    public DeviceChangeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onDevicesChanged(List<AudioDevice> devices, AudioDevice selected) {
    }
}
