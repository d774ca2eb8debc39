/*
 * Turns telephony call state changes into hold changes for one session. CallManager installs it
 * below API 31.
 */
package app.bootstrap;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Objects;

public final class CallStateListener extends PhoneStateListener {
    public final String sessionId;

    public CallStateListener(String sessionId) { this.sessionId = sessionId; }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // Only the current listener of a session without a Telecom connection reacts.
        if (CallManager.telecomMode || !Objects.equals(CallManager.activeSessionId, sessionId)
                || CallManager.modeListener != this) return;
        // A non-idle phone state counts as held only while the registry has no ringing connection.
        // Idle always resumes the call.
        boolean telephony = state != TelephonyManager.CALL_STATE_IDLE
                && !CallRegistry.hasRingingConnection();
        CallManager.setHeld(telephony);
    }
}
