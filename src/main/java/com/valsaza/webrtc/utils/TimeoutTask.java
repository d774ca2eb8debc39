/*
 * Answers a pending screen-share start with an error when the service never replied. The reply
 * receiver removes this task when the service answers first; the shared flag keeps it to one
 * answer either way.
 */
package com.valsaza.webrtc.utils;

import wa.ResultCallback;
import kotlin.jvm.internal.Ref;

public final class TimeoutTask implements Runnable {
    public final Ref.BooleanRef replied;
    public final ResultCallback result;

    public TimeoutTask(Ref.BooleanRef replied, ResultCallback result) {
        this.replied = replied;
        this.result = result;
    }

    @Override
    public final void run() {
        if (replied.element) return;
        replied.element = true;
        result.error("projection_start", "Screen sharing service unavailable", null);
    }
}
