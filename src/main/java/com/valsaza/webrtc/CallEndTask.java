/*
 * The call-end kinds (2 and 3) of m_2, under the name the connection code uses.
 */
package com.valsaza.webrtc;

public final class CallEndTask extends m_2 {
    public CallEndTask(int kind) {
        super(kind);
    }
}
