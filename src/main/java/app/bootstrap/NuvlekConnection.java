/*
 * Wraps one call session as a Telecom connection. Answer and reject go to CallRegistry as accept
 * or decline actions. Hold, unhold and audio-state callbacks reach CallManager's shared static
 * state only while this object is CallManager.activeConnection, so a replaced connection cannot
 * change the current call. Abort and disconnect both go through cleanup(), which ends the registry
 * entry, resets CallManager when this connection is the adopted, active one, and always finishes
 * with terminate().
 */
package app.bootstrap;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.DisconnectCause;

import com.seldevex.nuvlek.NuvlekConnectionService;

import org.json.JSONObject;

public final class NuvlekConnection extends Connection {
    public final NuvlekConnectionService service;
    public final String callId;
    public final JSONObject payload;
    /** True once CallManager has adopted this connection as the active one. */
    public boolean managed;

    public NuvlekConnection(NuvlekConnectionService service, String callId, JSONObject payload) {
        this.service = service;
        this.callId = callId;
        this.payload = payload;
        // The self-managed property exists only from API 26, so older versions get no connection
        // properties.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int props = PROPERTY_SELF_MANAGED;
            setConnectionProperties(props);
        }
        setConnectionCapabilities(CAPABILITY_HOLD | CAPABILITY_SUPPORT_HOLD);
        setAudioModeIsVoip(true);
    }

    @Override
    public void onShowIncomingCallUi() {
        if (payload != null) {
            CallNotifications.showIncomingCall(service, payload);
        }
    }

    @Override
    public void onAnswer(int videoState) {
        onAnswer();
    }

    @Override
    public void onAnswer() {
        // Answering only launches the accept action and leaves the Telecom connection state
        // unchanged.
        if (callId != null) CallRegistry.launchCallAction(service, callId, "accept");
    }

    @Override
    public void onReject() {
        // Without a call id there is nothing to end or decline, so the connection is left as it
        // is.
        if (callId == null) return;
        CallRegistry.endCall(service, callId);
        CallRegistry.launchCallAction(service, callId, "decline");
    }

    @Override
    public void onAbort() {
        cleanup();
    }

    @Override
    public void onDisconnect() {
        cleanup();
    }

    // Routing changes only apply to the connection CallManager controls.
    @Override
    public void onCallAudioStateChanged(CallAudioState state) {
        if (CallManager.activeConnection != this) return;
        CallManager.applyAudioRoute(this);
        CallManager.updateProximityLock();
    }

    @Override
    public void onHold() {
        // The Telecom hold state always follows the request. Only the update to CallManager's
        // shared hold flag is guarded by the active-connection check.
        setOnHold();
        if (CallManager.activeConnection != this) return;
        CallManager.setHeld(true);
    }

    @Override
    public void onUnhold() {
        setActive();
        if (CallManager.activeConnection != this) return;
        CallManager.setHeld(false);
    }

    /** Ends the Telecom call unless it is already disconnected. */
    public void terminate() {
        // Repeat calls do nothing once the connection is disconnected, so configure() and
        // cleanup() can both terminate the same connection.
        if (getState() == STATE_DISCONNECTED) return;
        setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
        destroy();
    }

    public void cleanup() {
        if (callId != null) CallRegistry.endCall(service, callId);
        if (!managed) {
            // Never adopted by the app.
            if (callId != null) {
                // Ending a session that was never adopted is posted to the main looper, not run
                // inline.
                new Handler(Looper.getMainLooper()).post(new com.valsaza.webrtc.CallEndTask(2));
            }
        } else if (CallManager.activeConnection == this) {
            // Only undo the call state if this connection is still the active one.
            CallManager.removeModeListener();
            CallManager.activeConnection = null;
            CallManager.activeSessionId = null;
            CallManager.onHold = false;
            CallManager.telecomMode = false;
            // activeSessionId is already null at this point, so the proximity lock is no longer
            // wanted and any held lock is released.
            CallManager.updateProximityLock();
            CallManager.mainHandler.post(new com.valsaza.webrtc.CallEndTask(3));
        }
        // terminate() runs on every path. For a managed connection that is no longer active,
        // ending the registry entry is the only other step.
        terminate();
    }
}
