/*
 * Drives the voice foreground service the way the app does: a Dart-side call queues a start
 * intent, the test builds the service from that exact intent, and notification actions are then
 * fed back through further start commands. Each test starts with its own empty event list and a
 * set-up MainActivity, and CallManager's static fields link the telecom connection to the service.
 * The tests cover the ongoing-call notification and its actions, the on-hold variant with Resume,
 * teardown when the service is destroyed, and a refresh with no session making the service stop
 * itself.
 */
package com.seldevex.nuvlek;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.telecom.Connection;
import android.telecom.TelecomManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelecomManager.CallRequestMode;

import app.bootstrap.CallManager;
import app.bootstrap.NuvlekConnection;
import testing.Calls;
import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class VoiceServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Strings the code reports to Dart land here in arrival order, and the tests compare them as
     * one list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void reset() {
        // Runs before every test, so assertions on events only see what that test triggered.
        Calls.reset(events);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * The Dart call queues an intent on the application, and buildService runs that intent through
     * onCreate and onStartCommand with start id 1, so the session extras arrive as the app sends
     * them.
     */
    private ServiceController<VoiceService> start() {
        Dart.call("startVoiceService", "session", "s1", "name", "Lobby call", "guild", "Lobby", "participants", 3, "muted", true);
        return Robolectric.buildService(VoiceService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /**
     * Reuses the controller, so every later intent reaches the same running service instance, with
     * start id 2.
     */
    private static void send(ServiceController<VoiceService> service, Intent intent) {
        service.withIntent(intent).startCommand(0, 2);
    }

    /**
     * Unwraps the intent a PendingIntent would fire, so the test can deliver it to the service
     * directly.
     */
    private static Intent saved(PendingIntent pendingIntent) {
        return shadowOf(pendingIntent).getSavedIntent();
    }

    /**
     * Looks the action up by its visible title; if no action matches, the test fails here instead
     * of getting null.
     */
    private static Intent action(Notification n, String title) {
        for (Notification.Action action : n.actions) {
            if (action.title.toString().equals(title)) return saved(action.actionIntent);
        }
        throw new AssertionError("no action " + title);
    }

    /**
     * The foreground notification must be posted under id 702, so a notification with any other id
     * fails here first.
     */
    private static Notification shown(ServiceController<VoiceService> service) {
        assertEquals(702, shadowOf(service.get()).getLastForegroundNotificationId());
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    @Test
    public void ongoingCallNotificationSendsItsActionsToDart() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A call on the loudspeaker is not on hold: its notification keeps mute and deafen.
        Dart.call("configureCall", "session", "s1", "video", false, "speaker", true, "external", false);
        ServiceController<VoiceService> service = start();
        Notification n = shown(service);
        assertEquals("nuvlek_call_ongoing_v1", n.getChannelId());
        assertEquals("Lobby call", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Lobby · 3 people · Muted", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The manifest must declare every type the service starts with.
        int type = service.get().getForegroundServiceType();
        // The started type must be exactly 2 | 128, which is 130.
        assertEquals(2 | 128, type);
        // type & declared equals type only if every bit of type is also declared: declared 130
        // passes, declared 2 gives 2 and fails.
        assertEquals(type, type & app.getPackageManager().getServiceInfo(new ComponentName(app, VoiceService.class), 0).getForegroundServiceType());

        send(service, action(n, "Unmute"));
        send(service, action(n, "Deafen"));
        // The hang-up intent comes from the notification's hang-up extra, not from its action
        // list, and produces the leave event.
        send(service, saved(n.extras.getParcelable(Notification.EXTRA_HANG_UP_INTENT, PendingIntent.class)));
        // Overriding the session with "old" leaves three events below, so an action for a session
        // other than the current one produces no event.
        send(service, action(n, "Unmute").putExtra("session", "old"));
        assertEquals(List.of("ongoingCallAction={action=mute, session=s1}", "ongoingCallAction={action=deafen, session=s1}",
                "ongoingCallAction={action=leave, session=s1}"), events);

        // Stopping from Dart shows up as a stop request for the service component on the
        // application.
        Dart.call("stopVoiceService");
        assertEquals(new ComponentName(app, VoiceService.class), shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void heldCallShowsResumeAndDestroyEndsTheCall() {
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        // The telecom shadow accepts every call request, so configureCall with external true can
        // create the connection that is read once the main looper has run.
        shadowOf(telecom).setCallRequestMode(CallRequestMode.ALLOW_ALL);
        shadowOf(telecom).setIsOutgoingCallPermitted(true);
        Dart.call("configureCall", "session", "s1", "video", false, "speaker", null, "external", true);
        shadowOf(getMainLooper()).idle();
        NuvlekConnection conn = CallManager.activeConnection;
        ServiceController<VoiceService> service = start();

        // Losing connection-service focus puts the call on hold, and the service queues a new
        // start intent, delivered here by hand so the notification is rebuilt.
        conn.service.onConnectionServiceFocusLost();
        shadowOf(getMainLooper()).idle();
        send(service, shadowOf(app).getNextStartedService());
        Notification n = shown(service);
        assertEquals("Lobby · 3 people · On hold", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Resume goes through telecom, so the looper has to run before the connection reports
        // active.
        send(service, action(n, "Resume"));
        shadowOf(getMainLooper()).idle();
        assertEquals(Connection.STATE_ACTIVE, conn.getState());

        // Destroying the service clears CallManager's session id and connection and disconnects
        // the call, so a service that dies mid-call leaves no live connection behind.
        service.destroy();
        assertNull(CallManager.activeSessionId);
        assertNull(CallManager.activeConnection);
        assertEquals(Connection.STATE_DISCONNECTED, conn.getState());
    }

    @Test
    public void refreshWithoutASessionStopsTheService() {
        // Built straight from a refresh intent with no earlier startVoiceService, so the service
        // has no session.
        ServiceController<VoiceService> service = Robolectric.buildService(VoiceService.class,
                new Intent(app, VoiceService.class).setAction("nuvlek.voice.refresh")).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
