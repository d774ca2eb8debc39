/*
 * Runs a local HttpServer on the notifications action endpoint and routes the app's HTTPS requests
 * to it through LocalHttps. It then posts the conversation notification from
 * NuvlekMessagingServiceTest.MESSAGE (tag channel_42, id 702) and registers
 * NotificationActionReceiver for the REPLY and READ broadcasts. Each test broadcasts an action and
 * waits with Await, because the request finishes asynchronously. The server records every JSON
 * body in requests and answers with the current value of status.
 */
package com.seldevex.nuvlek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.bootstrap.NotificationCleaner;
import testing.Await;
import testing.LocalHttps;

// Replies and mark-read from the notification go to the notification service and update the
// shade with the outcome.
@RunWith(RobolectricTestRunner.class)
public class NotificationActionReceiverTest {
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager nm = app.getSystemService(NotificationManager.class);
    /**
     * The server's handler thread adds to requests and reads status while the test thread does the
     * opposite, hence the thread-safe list and the volatile field.
     */
    final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    volatile int status = 204;
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        NotificationCleaner.ready = false;
        // Port 0 lets the OS pick a free port, which is then passed to LocalHttps.route.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/notifications/action", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            try {
                // A body that is not JSON makes the handler throw, so the exchange fails and
                // nothing is recorded.
                requests.add(new JSONObject(body.toString(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        LocalHttps.route(server.getAddress().getPort());
        // The notification must exist before any action can update it or remove it.
        Robolectric.setupService(NuvlekMessagingService.class).onMessageReceived(NuvlekMessagingServiceTest.push(NuvlekMessagingServiceTest.MESSAGE));
        IntentFilter filter = new IntentFilter("com.seldevex.nuvlek.NOTIFICATION_REPLY");
        filter.addAction("com.seldevex.nuvlek.NOTIFICATION_READ");
        app.registerReceiver(new NotificationActionReceiver(), filter);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds the broadcast the notification's buttons send: the token and the tag extras, plus the
     * typed text when text is non-null, stored as RemoteInput results under nuvlek_reply_text. A
     * null text gives a READ action with no input.
     */
    static Intent action(String name, String token, String text) {
        Intent intent = new Intent("com.seldevex.nuvlek.NOTIFICATION_" + name).putExtra("token", token).putExtra("tag", "channel_42");
        if (text != null) {
            Bundle results = new Bundle();
            results.putCharSequence("nuvlek_reply_text", text);
            RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("nuvlek_reply_text").build()}, intent, results);
        }
        return intent;
    }

    /**
     * Rebuilds the builder from the posted notification to read back its MessagingStyle
     * conversation.
     */
    List<Notification.MessagingStyle.Message> messages() {
        Notification n = shadowOf(nm).getNotification("channel_42", 702);
        return ((Notification.MessagingStyle) Notification.Builder.recoverBuilder(app, n).getStyle()).getMessages();
    }

    @Test
    public void replyIsSentAndAppendedToTheConversation() throws Exception {
        app.sendBroadcast(action("REPLY", NuvlekMessagingServiceTest.TOKEN, "  ok  "));
        // The reply is trimmed, so "  ok  " is sent as "ok", and on success it is appended after
        // the original "hi" as the second message.
        Await.until(() -> messages().size() == 2);
        JSONObject sent = requests.get(0);
        assertEquals(NuvlekMessagingServiceTest.TOKEN, sent.getString("token"));
        assertEquals("reply", sent.getString("action"));
        assertEquals("ok", sent.getString("text"));
        assertEquals("ok", messages().get(1).getText().toString());
    }

    @Test
    public void textTypedInTheNotificationIsSentOnAndroid11() throws Exception {
        // Before Android 12 the reply intent must carry no mutability flag, or the typed text is
        // never filled in.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        // The finally block restores the level even if the push throws, so later tests do not run
        // as Android 11.
        try {
            Robolectric.setupService(NuvlekMessagingService.class).onMessageReceived(NuvlekMessagingServiceTest.push(NuvlekMessagingServiceTest.MESSAGE));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // Fills the typed text in through each action's real PendingIntent, as the system does.
        // Only actions with remote inputs, here the Reply action, are sent.
        for (Notification.Action reply : shadowOf(nm).getNotification("channel_42", 702).actions) {
            if (reply.getRemoteInputs() == null) continue;
            Intent typed = new Intent();
            Bundle results = new Bundle();
            results.putCharSequence("nuvlek_reply_text", "typed");
            RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, results);
            reply.actionIntent.send(app, 0, typed);
        }
        Await.until(() -> !requests.isEmpty());
        assertEquals("typed", requests.get(0).getString("text"));
    }

    @Test
    public void readRemovesTheNotificationAndFailureShowsAToast() throws Exception {
        // A 500 answer shows the "Reply failed" toast and leaves the conversation at its single
        // message.
        status = 500;
        app.sendBroadcast(action("REPLY", NuvlekMessagingServiceTest.TOKEN, "ok"));
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Reply failed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, messages().size());

        status = 204;
        // A successful read removes the notification. Its request is the second one recorded, with
        // action "read" and no text field.
        app.sendBroadcast(action("READ", NuvlekMessagingServiceTest.TOKEN, null));
        Await.until(() -> shadowOf(nm).getNotification("channel_42", 702) == null);
        assertEquals("read", requests.get(1).getString("action"));
        assertTrue(!requests.get(1).has("text"));
    }

    @Test
    public void shortTokenAndEmptyReplyAreDropped() throws Exception {
        // A 19-character token is rejected, while the 24-character TOKEN passes. A whitespace-only
        // reply trims to nothing. Sleeping between two idles gives any background request time to
        // arrive, so the empty checks below are meaningful.
        app.sendBroadcast(action("READ", "t".repeat(19), null));
        app.sendBroadcast(action("REPLY", NuvlekMessagingServiceTest.TOKEN, "   "));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(requests.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
