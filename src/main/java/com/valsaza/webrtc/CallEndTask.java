/*
 * The call-end kinds (2 and 3) of DartEventTask, under the name the connection code uses.
 */
package com.valsaza.webrtc;

public final class CallEndTask extends DartEventTask {
    public CallEndTask(int kind) {
        super(kind);
    }
}
