/*
 * Runnable that calls one of four static AudioSwitchManager methods on the held manager, picked by
 * the action number fixed at construction.
 */
package com.valsaza.webrtc.audio;

public final class AudioSwitchTask implements Runnable {

    public final int action;
    public final AudioSwitchManager manager;


    public AudioSwitchTask(AudioSwitchManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                AudioSwitchManager.g(this.manager);
                return;
            case 1:
                AudioSwitchManager.d(this.manager);
                return;
            case 2:
                AudioSwitchManager.f(this.manager);
                return;
            // Any action other than 0, 1 or 2, negatives included, runs this branch.
            default:
                AudioSwitchManager.e(this.manager);
                return;
        }
    }
}
