/*
 * Answers a pending screen-share start with an error when the service never replied. The reply
 * receiver removes this task when the service answers first; the shared flag keeps it to one
 * answer either way.
 */
package com.valsaza.webrtc.utils;

import wa.ResultCallback;
import xb.CancelFlag;

public final class TimeoutTask implements Runnable {
    public final CancelFlag replied;
    public final ResultCallback result;

    public TimeoutTask(CancelFlag replied, ResultCallback result) {
        this.replied = replied;
        this.result = result;
    }

    @Override
    public final void run() {
        if (replied.value) return;
        replied.value = true;
        result.error("projection_start", "Screen sharing service unavailable", null);
    }
}
