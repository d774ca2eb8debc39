/*
 * Connects the app's calls to the Android Telecom framework. Incoming calls carry a JSON payload
 * string in the request extras; a valid call id yields a ringing NuvlekConnection that is
 * registered in CallRegistry and given an expiry timeout, while anything else gets a canceled
 * connection. Outgoing connections are granted only to the session CallManager is currently
 * placing, and that connection then becomes CallManager.activeConnection. The focus callbacks hold
 * and resume that active connection through CallManager.
 */
package com.seldevex.nuvlek;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.lifecycle.MainThreadTask;

import app.bootstrap.CallManager;
import app.bootstrap.CallRegistry;
import app.bootstrap.NuvlekConnection;
import app.bootstrap.TaskRunnable;

import java.time.Instant;
import java.util.regex.Pattern;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class NuvlekConnectionService extends ConnectionService {
    // Call focus came back: resume the call.
    @Override
    public final void onConnectionServiceFocusGained() {
        CallManager.resumeIfActive();
    }

    // Call focus went elsewhere: put the active connection on hold and release focus.
    @Override
    public final void onConnectionServiceFocusLost() {
        Connection connection = CallManager.activeConnection;
        if (connection != null) {
            // Only a live call is put on hold; a ringing or dialing one is left as it is.
            if (connection.getState() == Connection.STATE_ACTIVE) {
                connection.setOnHold();
            }
            // The active connection is read again so that the held flag is set only if it was not
            // replaced in the meantime.
            if (CallManager.activeConnection == connection) {
                CallManager.setHeld(true);
            }
        }
        // connectionServiceFocusReleased exists from API 28; earlier releases skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            connectionServiceFocusReleased();
        }
    }

    @Override
    public final Connection onCreateIncomingConnection(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        Object parsed;
        // A missing or malformed payload ends up as an empty JSONObject, whose optString gives an
        // empty call id that fails the pattern below.
        try {
            Bundle extras = request.getExtras();
            String json = extras != null ? extras.getString("nuvlek_payload") : null;
            if (json == null) {
                json = "{}";
            }
            parsed = new JSONObject(json);
        } catch (Throwable th) {
            parsed = ResultKt.createFailure(th);
        }
        JSONObject fallback = new JSONObject();
        JSONObject payload = (JSONObject) ((parsed instanceof Result.Failure) ? fallback : parsed);
        String callId = payload.optString("call_id");
        // Ids must be 1 to 80 letters, digits, underscores or hyphens, and a call already marked
        // ended is refused; both cases fall through to a failed connection.
        if (Pattern.compile("[A-Za-z0-9_-]{1,80}").matcher(callId).matches() && !CallRegistry.wasCallEnded(this, callId)) {
            NuvlekConnection nuvlekConnection = new NuvlekConnection(this, callId, payload);
            JSONObject author = payload.optJSONObject("author");
            // optString returns an empty string, not null, for a missing key, so the fixed default
            // name is used only when author is absent.
            String displayName = author != null ? author.optString("display_name") : null;
            nuvlekConnection.setCallerDisplayName(displayName == null ? "Nuvlek" : displayName, TelecomManager.PRESENTATION_ALLOWED);
            nuvlekConnection.setRinging();
            // The id leaves pendingCalls and is stored in connections, which the messaging service
            // checks so that a repeated push for this call is dropped.
            CallRegistry.pendingCalls.remove(callId);
            CallRegistry.connections.put(callId, nuvlekConnection);
            String expiresAt = payload.optString("expires_at");
            if (StringsKt.isBlank(expiresAt)) {
                expiresAt = null;
            }
            // Unanswered calls time out at the payload's expiry, after 45 s by default.
            long delay = 45000L;
            if (expiresAt != null) {
                Object remaining;
                try {
                    // If the expiry fails to parse, the 45000 ms default stays; a blank expires_at
                    // is never parsed.
                    remaining = Long.valueOf(Instant.parse(expiresAt).toEpochMilli() - System.currentTimeMillis());
                } catch (Throwable th) {
                    remaining = ResultKt.createFailure(th);
                }
                Long remainingMs = (Long) ((remaining instanceof Result.Failure) ? null : remaining);
                if (remainingMs != null) {
                    delay = remainingMs;
                }
            }
            // The timeout task is posted on the main looper whether or not the call is later
            // answered or ended.
            new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(nuvlekConnection, this, callId, 2), delay);
            return nuvlekConnection;
        }
        return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.CANCELED));
    }

    // Telecom refused the incoming call: end it.
    @Override
    public final void onCreateIncomingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        Object parsed;
        try {
            Bundle extras = request.getExtras();
            String json = extras != null ? extras.getString("nuvlek_payload") : null;
            if (json == null) {
                json = "{}";
            }
            parsed = new JSONObject(json);
        } catch (Throwable th) {
            parsed = ResultKt.createFailure(th);
        }
        JSONObject fallback = new JSONObject();
        // Parsed the same way as in onCreateIncomingConnection; a missing or invalid id leaves the
        // registry untouched.
        String callId = ((JSONObject) ((parsed instanceof Result.Failure) ? fallback : parsed)).optString("call_id");
        if (Pattern.compile("[A-Za-z0-9_-]{1,80}").matcher(callId).matches()) {
            CallRegistry.endCall(this, callId);
        }
    }

    @Override
    public final Connection onCreateOutgoingConnection(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        NuvlekConnection nuvlekConnection = new NuvlekConnection(this, null, null);
        // The address and name may be shown; the video state is copied from the request.
        nuvlekConnection.setAddress(request.getAddress(), TelecomManager.PRESENTATION_ALLOWED);
        nuvlekConnection.setCallerDisplayName("Nuvlek", TelecomManager.PRESENTATION_ALLOWED);
        nuvlekConnection.setVideoState(request.getVideoState());
        Bundle extras = request.getExtras();
        String session = extras != null ? extras.getString("nuvlek_session") : null;
        // Only the session the app itself is placing may get an outgoing connection.
        if (CallManager.telecomMode && session != null && session.equals(CallManager.activeSessionId) && CallManager.activeConnection == null) {
            CallManager.activeConnection = nuvlekConnection;
            // The connection is flagged as managed and enters the dialing state before it is
            // returned to Telecom.
            nuvlekConnection.managed = true;
            nuvlekConnection.setDialing();
            CallManager.mainHandler.post(new MainThreadTask(8, nuvlekConnection));
            return nuvlekConnection;
        }
        return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.CANCELED));
    }

    @Override
    public final void onCreateOutgoingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
    }
}
