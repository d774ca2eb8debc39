/*
 * Feeds push payloads to NuvlekMessagingService, each a Bundle whose "payload" string is JSON with
 * a "kind". A message or mention posts a conversation notification (channel_<id>, 702) with a
 * group summary (<group>, 705). unread_state removes read conversations, call_end records the end
 * and forwards it, and a new token is announced. eventSink is replaced by a DartChannel whose
 * handler appends each method and its arguments to sent, so forwarding to the Dart side is
 * asserted after idling the main looper. CallRegistry maps are static and are cleared first.
 */
package com.seldevex.nuvlek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.bootstrap.CallRegistry;
import app.bootstrap.NotificationCleaner;
import messaging.MessagePayload;
import wa.DartChannel;

@RunWith(RobolectricTestRunner.class)
public class NuvlekMessagingServiceTest {
    /**
     * At 24 characters, TOKEN is long enough to get actions; shorter tokens such as "short" get
     * none.
     */
    static final String TOKEN = "abcdefghijklmnopqrstuvwx";
    /**
     * A reply-enabled direct message in channel 42, also used by NotificationActionReceiverTest to
     * post the notification its actions act on.
     */
    static final String MESSAGE = "{\"kind\":\"message\",\"channel_id\":\"42\",\"title\":\"Ana\",\"body\":\"hi\","
            + "\"author\":{\"display_name\":\"Ana\",\"id\":\"7\"},\"action_token\":\"" + TOKEN + "\",\"can_reply\":true}";

    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager nm = app.getSystemService(NotificationManager.class);
    final List<Object[]> sent = new ArrayList<>();

    @Before
    public void reset() {
        NotificationCleaner.ready = false;
        // ready false means the app counts as not in the foreground, so messages are posted
        // instead of being forwarded.
        NotificationCleaner.eventSink = new DartChannel("calls");
        NotificationCleaner.eventSink.setHandler((method, args, result) -> sent.add(new Object[]{method, args}));
        CallRegistry.connections.clear();
        CallRegistry.pendingCalls.clear();
    }

    static MessagePayload push(String payload) {
        Bundle data = new Bundle();
        // A null payload leaves the key absent, which is the missing-payload case.
        if (payload != null) data.putString("payload", payload);
        return new MessagePayload(data);
    }

    NuvlekMessagingService service() {
        return Robolectric.setupService(NuvlekMessagingService.class);
    }

    // A data message delivered to the service's start command posts the conversation
    // notification, its group summary and its shortcut.
    @Test
    public void messagePushPostsConversationNotification() throws Exception {
        // Uses the FCM receive action so the push goes through startCommand. The service stops
        // itself when it is done, so the loop polls for up to 500 × 20 ms = 10 s.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", MESSAGE);
        ServiceController<NuvlekMessagingService> controller = Robolectric.buildService(NuvlekMessagingService.class, intent).create();
        controller.startCommand(0, 1);
        for (int i = 0; i < 500 && !shadowOf(controller.get()).isStoppedBySelf(); i++) Thread.sleep(20);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        Notification n = shadowOf(nm).getNotification("channel_42", 702);
        assertNotNull(n);
        assertEquals("nuvlek_messages", n.getChannelId());
        // Direct messages share the "nuvlek.dm" group; guild mentions use "nuvlek.g.<guild id>",
        // as in the unread-state test.
        assertEquals("nuvlek.dm", n.extras.getString("nuvlek_group"));
        Notification.MessagingStyle style = (Notification.MessagingStyle) Notification.Builder.recoverBuilder(app, n).getStyle();
        assertEquals("hi", style.getMessages().get(0).getText().toString());
        // A valid token together with can_reply gives two actions, Reply (carrying a remote input)
        // and Mark read.
        assertEquals(2, n.actions.length);
        assertEquals("Reply", n.actions[0].title.toString());
        assertEquals("nuvlek_reply_text", n.actions[0].getRemoteInputs()[0].getResultKey());
        assertEquals("Mark read", n.actions[1].title.toString());
        Notification summary = shadowOf(nm).getNotification("nuvlek.dm", 705);
        assertEquals(1, summary.number);
        assertEquals("nuvlek.42", app.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0).getId());
    }

    @Test
    public void messageWithoutTokenHasNoActionsAndForegroundGoesToDart() {
        // With a token that is too short, the notification has no actions at all, not even Mark
        // read.
        service().onMessageReceived(push(MESSAGE.replace(TOKEN, "short")));
        assertNull(shadowOf(nm).getNotification("channel_42", 702).actions);

        // When ready is true, the message is not posted. It is sent to Dart as
        // "foregroundMessage", with the raw payload string as its argument.
        NotificationCleaner.ready = true;
        service().onMessageReceived(push("{\"kind\":\"message\",\"channel_id\":\"43\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification("channel_43", 702));
        assertEquals("foregroundMessage", sent.get(0)[0]);
        assertTrue(((String) sent.get(0)[1]).contains("\"43\""));
    }

    @Test
    public void missingPayloadIsAMessageAndMalformedIsDropped() {
        NuvlekMessagingService service = service();
        // Malformed JSON is dropped silently. A missing payload is still handled as a message and
        // posted under the tag channel_message.
        service.onMessageReceived(push("{not json"));
        assertEquals(0, shadowOf(nm).size());
        service.onMessageReceived(push(null));
        assertNotNull(shadowOf(nm).getNotification("channel_message", 702));
    }

    // Only the read conversations go, with the unread-state notification and an emptied
    // group's summary; a badge count of 0 clears every message.
    @Test
    public void unreadStateClearsReadConversations() {
        NuvlekMessagingService service = service();
        service.onMessageReceived(push(MESSAGE));
        service.onMessageReceived(push(MESSAGE.replace("\"42\"", "\"43\"")));
        service.onMessageReceived(push("{\"kind\":\"mention\",\"channel_id\":\"9\",\"guild\":{\"id\":\"77\",\"name\":\"G\"}}"));
        // The unread-state notification is posted by hand to check that the unread push removes
        // it.
        nm.notify("unread_state", 704, new Notification.Builder(app, "nuvlek_messages").setSmallIcon(R.drawable.ic_stat_nuvlek).build());

        // Reading 9 and 42 removes those conversations and the unread-state notification. Channel
        // 9's guild group becomes empty, so its summary goes too, while the DM group keeps channel
        // 43 with a count of 1.
        service.onMessageReceived(push("{\"kind\":\"unread_state\",\"read_channels\":[\"9\",\"42\"],\"badge_count\":3}"));
        assertNull(shadowOf(nm).getNotification("channel_42", 702));
        assertNull(shadowOf(nm).getNotification("channel_9", 702));
        assertNull(shadowOf(nm).getNotification("unread_state", 704));
        assertNotNull(shadowOf(nm).getNotification("channel_43", 702));
        assertNull(shadowOf(nm).getNotification("nuvlek.g.77", 705));
        assertEquals(1, shadowOf(nm).getNotification("nuvlek.dm", 705).number);

        // A badge_count of 0 removes every conversation and summary even without read_channels.
        service.onMessageReceived(push("{\"kind\":\"unread_state\",\"badge_count\":0}"));
        assertNull(shadowOf(nm).getNotification("channel_43", 702));
        assertNull(shadowOf(nm).getNotification("nuvlek.dm", 705));
    }

    // call_end ends the call and tells the Dart side; a malformed id does neither.
    @Test
    public void callEndEndsTheCallAndTellsDart() {
        NuvlekMessagingService service = service();
        // The space makes the id malformed, so nothing is recorded and nothing is forwarded.
        service.onMessageReceived(push("{\"kind\":\"call_end\",\"call_id\":\"bad id\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.isEmpty());

        service.onMessageReceived(push("{\"kind\":\"call_end\",\"call_id\":\"c1\",\"state\":\"missed\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CallRegistry.wasCallEnded(app, "c1"));
        // The end is forwarded as a "notification" call whose map repeats the payload's kind,
        // call_id and state.
        assertEquals("notification", sent.get(0)[0]);
        Map args = (Map) sent.get(0)[1];
        assertEquals("call_end", args.get("kind"));
        assertEquals("c1", args.get("call_id"));
        assertEquals("missed", args.get("state"));
    }

    // A new push token is announced to the Dart side.
    @Test
    public void newTokenTellsDart() {
        // A NEW_TOKEN intent is announced to Dart exactly once as "pushTokenChanged".
        service().handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pushTokenChanged", sent.get(0)[0]);
        assertFalse(sent.size() > 1);
    }
}
