package com.seldevex.nuvlek;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTelecomManager.CallRequestMode;

import app.bootstrap.CallNotifications;
import app.bootstrap.CallRegistry;
import app.bootstrap.NotificationCleaner;
import app.bootstrap.NuvlekConnection;
import messaging.MessagePayload;

@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TelecomManager telecom = app.getSystemService(TelecomManager.class);
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    @Before
    public void reset() {
        // These maps are static and would otherwise carry connections and pending calls from an
        // earlier test into this one.
        CallRegistry.connections.clear();
        CallRegistry.pendingCalls.clear();
        // ready is only true while MainActivity is resumed (see MainActivityTest), so pushes here
        // take the background path.
        NotificationCleaner.ready = false;
        // Lets the Robolectric TelecomManager accept incoming calls; callDeniedByTelecomIsEnded
        // switches this to DENY_ALL.
        shadowOf(telecom).setCallRequestMode(CallRequestMode.ALLOW_ALL);
    }

    /**
     * Builds a call payload whose expires_at is an ISO-8601 instant expiresInMs from now. For
     * example, 30_000 gives a call that rings for 30 seconds and -1_000 gives one that already
     * expired. author.display_name becomes the caller name.
     */
    private static String call(String id, long expiresInMs) {
        return "{\"kind\":\"call\",\"call_id\":\"" + id + "\",\"expires_at\":\""
                + Instant.ofEpochMilli(System.currentTimeMillis() + expiresInMs) + "\",\"author\":{\"display_name\":\"Bob\"}}";
    }

    private static void push(String json) {
        Bundle data = new Bundle();
        data.putString("payload", json);
        Robolectric.setupService(NuvlekMessagingService.class).onMessageReceived(new MessagePayload(data));
    }

    /**
     * Returns the connection registered for the id, or null if the push did not ring.
     */
    private static NuvlekConnection ringing(String id) {
        push(call(id, 30_000));
        return (NuvlekConnection) CallRegistry.connections.get(id);
    }

    /**
     * Fails unless the intent opens MainActivity, then returns its data URI so each action can be
     * told apart.
     */
    private static String target(PendingIntent pendingIntent) {
        Intent intent = shadowOf(pendingIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getDataString();
    }

    @Test
    public void callPushRingsThroughTelecomUntilItExpires() {
        NuvlekConnection conn = ringing("c1");
        assertEquals(Connection.STATE_RINGING, conn.getState());
        assertEquals("Bob", conn.getCallerDisplayName());

        // The expiry is scheduled on the main looper, so advancing it by the 30 seconds the call
        // was given fires the timeout.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Connection.STATE_DISCONNECTED, conn.getState());
        assertEquals(DisconnectCause.REMOTE, conn.getDisconnectCause().getCode());
        assertFalse(CallRegistry.connections.containsKey("c1"));
        // Expiry also writes an end record, which blocks a later push for the same call.
        assertTrue(CallRegistry.wasCallEnded(app, "c1"));
    }

    @Test
    public void repeatedEndedExpiredAndMalformedPushesRingNothing() {
        // Every push that follows must be ignored: c1 is already ringing, c2 was ended first, c3
        // expired a second ago and "bad id" is rejected for its space. So Telecom still holds one
        // call and no fallback notification is posted.
        ringing("c1");
        CallRegistry.endCall(app, "c2");
        push(call("c1", 30_000));
        push(call("c2", 30_000));
        push(call("c3", -1_000));
        push(call("bad id", 30_000));
        assertEquals(1, shadowOf(telecom).getAllIncomingCalls().size());
        assertEquals(1, CallRegistry.connections.size());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void callDeniedByTelecomIsEnded() {
        shadowOf(telecom).setCallRequestMode(CallRequestMode.DENY_ALL);
        push(call("c1", 30_000));
        // A refused call is recorded as ended and leaves nothing in either registry map.
        assertTrue(CallRegistry.wasCallEnded(app, "c1"));
        assertTrue(CallRegistry.connections.isEmpty());
        assertTrue(CallRegistry.pendingCalls.isEmpty());
    }

    /**
     * Shadow whose addNewIncomingCall always throws, to exercise the path where Telecom fails
     * outright.
     */
    @Implements(TelecomManager.class)
    public static class RefusingTelecom extends ShadowTelecomManager {
        @Implementation
        @Override
        protected void addNewIncomingCall(PhoneAccountHandle account, Bundle extras) {
            throw new SecurityException("refused");
        }
    }

    @Test
    @Config(shadows = RefusingTelecom.class)
    public void telecomThrowingFallsBackToOwnNotification() {
        push(call("c1", 30_000));
        // The fallback notification uses the call id as its tag and 703 as its id, and nothing is
        // left pending.
        assertNotNull(shadowOf(nm).getNotification("c1", 703));
        assertTrue(CallRegistry.pendingCalls.isEmpty());
    }

    @Test
    public void ringingCallShowsIncomingCallNotification() {
        // The notification is only posted when Telecom asks the connection to show its
        // incoming-call UI.
        ringing("c1").onShowIncomingCallUi();
        Notification n = shadowOf(nm).getNotification("c1", 703);
        assertEquals("nuvlek_calls", n.getChannelId());
        assertEquals("Bob", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("call", n.category);
        assertTrue((n.flags & Notification.FLAG_INSISTENT) != 0);
        // The timeout comes from the time left until expires_at. For a 30-second call it is just
        // under 30_000 ms once elapsed time is subtracted, so it is checked as a range.
        assertTrue(n.getTimeoutAfter() > 20_000 && n.getTimeoutAfter() <= 30_000);
        assertEquals("nuvlek://call/c1/accept", target(n.extras.getParcelable(Notification.EXTRA_ANSWER_INTENT, PendingIntent.class)));
        assertEquals("nuvlek://call/c1/decline", target(n.extras.getParcelable(Notification.EXTRA_DECLINE_INTENT, PendingIntent.class)));
        assertEquals("nuvlek://call/c1/open", target(n.contentIntent));
        assertEquals("nuvlek://call/c1/open", target(n.fullScreenIntent));
    }

    /**
     * An end record that has not yet expired suppresses the incoming-call notification even when
     * showIncomingCall is called directly.
     */
    @Test
    public void noIncomingCallNotificationWithinTwoMinutesOfItsEnd() throws Exception {
        CallRegistry.endCall(app, "c1");
        NuvlekMessagingService service = Robolectric.setupService(NuvlekMessagingService.class);
        JSONObject payload = new JSONObject(call("c1", 30_000));
        CallNotifications.showIncomingCall(service, payload);
        assertNull(shadowOf(nm).getNotification("c1", 703));

        // An end stored more than two minutes ago no longer suppresses it.
        app.getSharedPreferences("nuvlek_call_ends", 0).edit().putLong("c1", System.currentTimeMillis() - 1).commit();
        // The record now holds a time already past, so it no longer counts as ended and the
        // notification is posted.
        CallNotifications.showIncomingCall(service, payload);
        assertNotNull(shadowOf(nm).getNotification("c1", 703));
    }

    @Test
    public void answerOpensMainActivityAndRejectEndsTheCall() {
        NuvlekConnection conn = ringing("c1");
        conn.onShowIncomingCallUi();
        // Answering only launches MainActivity with the accept URI and extras; the connection
        // itself stays ringing.
        conn.onAnswer();
        Intent accept = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), accept.getComponent().getClassName());
        assertEquals("nuvlek://call/c1/accept", accept.getDataString());
        assertEquals("accept", accept.getStringExtra("nuvlek_call_action"));
        assertEquals("c1", accept.getStringExtra("call_id"));
        assertEquals(Connection.STATE_RINGING, conn.getState());

        // Rejecting launches the decline URI, stores an end record, removes the notification,
        // disconnects the call and drops it from the registry.
        conn.onReject();
        assertEquals("nuvlek://call/c1/decline", shadowOf(app).getNextStartedActivity().getDataString());
        // The stored value lies in the future, so it is the time the end record expires, not the
        // time the call ended.
        assertTrue(app.getSharedPreferences("nuvlek_call_ends", 0).getLong("c1", 0) > System.currentTimeMillis());
        assertNull(shadowOf(nm).getNotification("c1", 703));
        assertEquals(Connection.STATE_DISCONNECTED, conn.getState());
        assertFalse(CallRegistry.connections.containsKey("c1"));
    }

    @Test
    public void endedCallStoreKeepsTheLatest64Unexpired() {
        SharedPreferences prefs = app.getSharedPreferences("nuvlek_call_ends", 0);
        SharedPreferences.Editor edit = prefs.edit().putLong("gone", System.currentTimeMillis() - 1);
        for (int i = 0; i < 70; i++) edit.putLong("old" + i, System.currentTimeMillis() + 60_000 + i);
        edit.commit();
        CallRegistry.endCall(app, "c1");
        Map<String, ?> ends = prefs.getAll();
        assertEquals(64, ends.size());
        assertTrue(ends.containsKey("c1") && ends.containsKey("old69") && ends.containsKey("old7"));
        assertFalse(ends.containsKey("old6") || ends.containsKey("gone"));
    }
}
