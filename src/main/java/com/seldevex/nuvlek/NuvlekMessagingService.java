/*
 * Receives push data messages and routes them by the kind field of the JSON stored under the
 * payload key. Unread-state updates clear notifications through NotificationCleaner, and call_end
 * closes the call in CallRegistry. A call either rings through Telecom, which hands the payload to
 * NuvlekConnectionService, or falls back to CallNotifications; anything else becomes a message
 * notification. NotificationCleaner.ready decides whether this service posts calls and messages
 * itself or leaves them to the running app.
 */
package com.seldevex.nuvlek;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.util.Log;

import androidx.lifecycle.MainThreadTask;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.bootstrap.CallManager;
import app.bootstrap.CallNotifications;
import app.bootstrap.CallRegistry;
import app.bootstrap.NotificationCleaner;
import app.bootstrap.NotificationHelper;
import app.bootstrap.SessionTask;
import app.bootstrap.TaskRunnable;

import messaging.MessagePayload;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NuvlekMessagingService extends FirebaseMessagingService {
    // Handles a data message; the "kind" of its JSON payload selects unread-state sync,
    // call start, call end or a message notification.
    @Override
    public final void onMessageReceived(MessagePayload message) {
        Object parsed;
        try {
            // A missing payload key parses as an empty object and so reaches the message branch
            // with an empty kind; only a malformed payload is dropped below.
            String json = message.getData().get("payload");
            parsed = new JSONObject(json == null ? "{}" : json);
        } catch (Throwable th) {
            parsed = ResultKt.createFailure(th);
        }
        JSONObject payload = (JSONObject) ((parsed instanceof Result.Failure) ? null : parsed);
        if (payload == null) {
            return;
        }
        String kind = payload.optString("kind");
        if (Intrinsics.areEqual(kind, "unread_state")) {
            // Without read_channels the list stays empty; each entry is read with optString, so
            // non-string values arrive in string form, and badge_count defaults to 0.
            JSONArray readChannels = payload.optJSONArray("read_channels");
            int badgeCount = payload.optInt("badge_count", 0);
            List channels = CollectionsKt.emptyList();
            if (readChannels != null) {
                channels = new ArrayList();
                for (int i = 0; i < readChannels.length(); i++) {
                    channels.add(readChannels.optString(i));
                }
            }
            NotificationCleaner.cancelUnreadNotifications(this, badgeCount, "Nuvlek", channels);
            return;
        }
        String callId = payload.optString("call_id");
        // Any kind other than call and call_end, an empty one included, is treated as a message.
        if (!Intrinsics.areEqual(kind, "call")) {
            if (Intrinsics.areEqual(kind, "call_end")) {
                // Invalid ids are ignored; for a valid id the registry ends the call before the
                // follow-up task runs on the main thread.
                if (Pattern.compile("[A-Za-z0-9_-]{1,80}").matcher(callId).matches()) {
                    CallRegistry.endCall(this, callId);
                    new Handler(getMainLooper()).post(new TaskRunnable(kind, callId, payload, 3));
                }
            } else {
                // Only whether action_token is present is logged, not its value.
                Log.i("NuvlekNotif", "fcm kind=" + kind + " foreground=" + NotificationCleaner.ready + " token=" + payload.has("action_token"));
                if (NotificationCleaner.ready) {
                    // In the foreground the app shows the message itself.
                    new Handler(getMainLooper()).post(new MainThreadTask(7, payload));
                } else {
                    String title = payload.optString("title", "Nuvlek");
                    String body = payload.optString("body");
                    // In the background the service posts the notification itself, with the fixed
                    // default title when title is missing and an empty body when body is missing.
                    NotificationHelper.showMessageNotification(this, payload, title, body, null, null);
                }
            }
        } else {
            if (Pattern.compile("[A-Za-z0-9_-]{1,80}").matcher(callId).matches() && !CallRegistry.wasCallEnded(this, callId)) {
                String expiresAt = payload.optString("expires_at");
                // Drop calls that already expired; an unparsable expiry counts as expired.
                if (!StringsKt.isBlank(expiresAt)) {
                    Object expired;
                    try {
                        expired = Instant.parse(expiresAt).toEpochMilli() <= System.currentTimeMillis();
                    } catch (Throwable th) {
                        expired = ResultKt.createFailure(th);
                    }
                    if ((Boolean) ((expired instanceof Result.Failure) ? Boolean.TRUE : expired)) {
                        return;
                    }
                }
                // While ready is true, this branch does nothing further for a call.
                if (!NotificationCleaner.ready) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String incomingCallId = payload.optString("call_id");
                        // add returns false when the id is already in the set, so a second push
                        // for a pending call, or for one that already has a connection, is
                        // dropped.
                        if (CallRegistry.connections.containsKey(incomingCallId) || !CallRegistry.pendingCalls.add(incomingCallId)) {
                            return;
                        }
                        try {
                            // Ring through Telecom; NuvlekConnectionService creates the connection.
                            TelecomManager telecomManager = getSystemService(TelecomManager.class);
                            PhoneAccountHandle phoneAccountHandle = CallManager.registerPhoneAccount(this);
                            Bundle bundle = new Bundle();
                            bundle.putString("nuvlek_payload", payload.toString());
                            telecomManager.addNewIncomingCall(phoneAccountHandle, bundle);
                            // After 45 s a SessionTask for the id runs on the main thread, the
                            // same span as the connection service's default ring timeout.
                            new Handler(Looper.getMainLooper()).postDelayed(new SessionTask(incomingCallId, 0), 45000L);
                            return;
                        } catch (Exception e) {
                            // Telecom refused: fall back to the app's own incoming-call notification.
                            CallRegistry.pendingCalls.remove(incomingCallId);
                        }
                    }
                    // Reached below API 26 and after Telecom refuses the call.
                    CallNotifications.showIncomingCall(this, payload);
                }
            }
        }
    }

    // Hands a new token to the main thread.
    @Override
    public final void onNewToken(String token) {
        new Handler(Looper.getMainLooper()).post(new com.valsaza.webrtc.DartEventTask(1));
    }
}
