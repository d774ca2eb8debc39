/*
 * A telecom Connection for one self-managed VoIP call that passes system callbacks on to the app.
 * Incoming-UI, answer and reject callbacks go to CallNotifications and CallConnections with the
 * stored payload and call id. Hold, unhold and audio-state callbacks change CallManager's speaker,
 * route and proximity lock only when this object is CallManager's current connection. Disconnect
 * and abort both run tearDown, which ends the call, resets CallManager's shared fields or posts a
 * dispatch task, then marks this connection disconnected and destroyed.
 */
package app.call;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.DisconnectCause;

import app.events.DispatchTask;

import com.seldevex.nuvlek.NuvlekConnectionService;

import org.json.JSONObject;

public final class NuvlekConnection extends Connection {

    public final JSONObject payload;
    public final NuvlekConnectionService service;
    public final String callId;
    public boolean isActive;

    public NuvlekConnection(final NuvlekConnectionService service,
                            final String callId, final JSONObject payload) {
        this.service = service;
        this.callId = callId;
        this.payload = payload;
        // PROPERTY_SELF_MANAGED exists only from API 26 (O), so older releases skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setConnectionProperties(PROPERTY_SELF_MANAGED);
        }
        // Both hold flags are set so the system may hold this call and deliver hold and unhold
        // requests through onHold and onUnhold.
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
    public void onAnswer() {
        if (callId != null) {
            CallConnections.launchCallAction(service, callId, "accept");
        }
    }

    @Override
    public void onAnswer(int videoState) {
        onAnswer();
    }

    @Override
    public void onReject() {
        // A connection built without a call id has nothing to end or report, so rejecting it does
        // nothing here.
        if (callId == null) {
            return;
        }
        CallConnections.endCall(service, callId);
        CallConnections.launchCallAction(service, callId, "decline");
    }

    @Override
    public void onDisconnect() {
        tearDown();
    }

    @Override
    public void onAbort() {
        tearDown();
    }

    @Override
    public void onHold() {
        setOnHold();
        // The hold state above is applied to any connection. The shared speaker setting changes
        // only for the connection CallManager tracks, so another connection cannot flip it.
        if (CallManager.connection != this) {
            return;
        }
        CallManager.setSpeakerOn(true);
    }

    @Override
    public void onUnhold() {
        setActive();
        if (CallManager.connection != this) {
            return;
        }
        CallManager.setSpeakerOn(false);
    }

    @Override
    public void onCallAudioStateChanged(final CallAudioState state) {
        // Audio changes on a connection that CallManager does not track leave the shared route and
        // proximity lock untouched.
        if (CallManager.connection != this) {
            return;
        }
        CallManager.updateAudioRoute(this);
        CallManager.updateProximityLock();
    }

    public void tearDown() {
        if (callId != null) {
            CallConnections.endCall(service, callId);
        }
        // An active connection resets CallManager only while it is still the tracked one. An
        // inactive connection that has a call id instead posts DispatchTask(5) to the main looper.
        if (isActive) {
            if (CallManager.connection == this) {
                // Reset the shared call state held for the active connection
                CallManager.releaseAudio();
                CallManager.connection = null;
                CallManager.sessionId = null;
                CallManager.callActive = false;
                CallManager.speakerOn = false;
                CallManager.updateProximityLock();
                // Posted after the shared fields are cleared, so the task sees the reset state.
                CallManager.handler.post(new DispatchTask(6));
            }
        } else if (callId != null) {
            new Handler(Looper.getMainLooper()).post(new DispatchTask(5));
        }
        // Runs in every branch, including when callId is null.
        disconnectAndDestroy();
    }

    public void disconnectAndDestroy() {
        // If onDisconnect and onAbort both arrive, the second tearDown skips setDisconnected and
        // destroy here. Its endCall call still runs again.
        if (getState() == STATE_DISCONNECTED) {
            return;
        }
        setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
        destroy();
    }
}
