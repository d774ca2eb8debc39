/*
 * Checks screen sharing end to end. startScreenShare makes MainActivity start
 * ScreenProjectionService with an intent, and the service's start command accepts or refuses the
 * session. Dart gets one answer, either true or error:projection_start, plus an ended event on the
 * session event channel when a share stops. The service keeps static state (instance,
 * activeSessions, dismissedSessions) that outlives each service object, so setUp clears it. Tests
 * replay the activity's intent into the service through ServiceController, then idle the main
 * looper for replies.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.seldevex.nuvlek.MainActivity;
import com.seldevex.nuvlek.ScreenProjectionService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class ScreenProjectionTest {
    /**
     * A session id is 32 lowercase hex characters; the same text in upper case is refused.
     */
    static final String ID = "0123456789abcdef0123456789abcdef";
    static final String OTHER = "fedcba9876543210fedcba9876543210";

    MainActivity activity;
    Dart result;
    /**
     * Each call reaching the session event handler, recorded as the method name followed by its
     * argument map.
     */
    final List<Object> ended = new ArrayList<>();

    @Before
    public void setUp() {
        NotificationCleaner.eventSink = null;
        SessionEventHolder.sink = null;
        ScreenProjectionService.instance = null;
        ScreenProjectionService.activeSessions.clear();
        ScreenProjectionService.dismissedSessions.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Activity setup sets SessionEventHolder.sink again, so the handler can only be attached
        // afterwards.
        SessionEventHolder.sink.setHandler((method, args, result) -> ended.add(method + " " + args));
    }

    /**
     * Asks for a share as the Dart side does, keeping what it answers in result, and returns the
     * start intent sent to the service.
     */
    Intent ask(String id) {
        result = Dart.call("startScreenShare", "session", id);
        return shadowOf(activity.getApplication()).getNextStartedService();
    }

    /** Delivers a start to the running service, or to a new one when none runs. */
    ServiceController<ScreenProjectionService> start(ServiceController<ScreenProjectionService> running, String id) {
        Intent intent = ask(id);
        // withIntent on a running controller delivers a second start to the same service object.
        // That is how start(running, OTHER) tries a second session during a live share.
        ServiceController<ScreenProjectionService> controller = running != null ? running.withIntent(intent)
                : Robolectric.buildService(ScreenProjectionService.class, intent).create();
        controller.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void sharesTheScreenUntilItsStopActionEndsIt() {
        ServiceController<ScreenProjectionService> controller = start(null, ID);
        ScreenProjectionService service = controller.get();
        // Five seconds is the wait after which aServiceThatAnswersTooLateIsReportedOnce sees an
        // error. Here it passes with only the true answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Collections.singletonList(true), result.answers);
        assertEquals(706, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(ID, service.sessionId);

        // The foreground notification's first action stops the share. Replaying its saved intent
        // as a start command reports ended and stops the service.
        Notification.Action stop = shadowOf(service).getLastForegroundNotification().actions[0];
        Intent stopIntent = shadowOf(stop.actionIntent).getSavedIntent();
        controller.withIntent(stopIntent).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("ended {session_id=" + ID + "}"), ended);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(service.sessionId);
    }

    @Test
    public void stopProjectionAndTheEndedBroadcastEachEndTheShareOnce() {
        ServiceController<ScreenProjectionService> first = start(null, ID);
        // Two stops with notify true still yield a single ended event.
        Dart.call("stopScreenShare", "session", ID, "notify", true);
        Dart.call("stopScreenShare", "session", ID, "notify", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ended.size());
        assertTrue(shadowOf(first.get()).isStoppedBySelf());
        first.destroy();

        ServiceController<ScreenProjectionService> second = start(null, OTHER);
        // The permission is granted before the ended broadcast is sent, and the service takes that
        // broadcast as the end of the OTHER share.
        shadowOf(activity.getApplication()).grantPermissions("com.seldevex.nuvlek.permission.PROJECTION_INTERNAL");
        activity.sendBroadcast(new Intent("com.seldevex.nuvlek.SCREEN_PROJECTION_ENDED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ended {session_id=" + OTHER + "}", ended.get(1));
        assertNull(second.get().sessionId);
    }

    @Test
    public void refusesMalformedDismissedAndSecondSessions() {
        // The uppercase form of a valid id is refused and the service stops itself.
        ServiceController<ScreenProjectionService> refused = start(null, "0123456789ABCDEF0123456789ABCDEF");
        assertEquals(Collections.singletonList("error:projection_start"), result.answers);
        assertTrue(shadowOf(refused.get()).isStoppedBySelf());
        refused.destroy();

        // Stopping with notify false marks OTHER as dismissed without an ended event, so a later
        // start of OTHER is refused.
        Dart.call("stopScreenShare", "session", OTHER, "notify", false);
        start(null, OTHER).destroy();
        assertEquals(Collections.singletonList("error:projection_start"), result.answers);

        ServiceController<ScreenProjectionService> running = start(null, ID);
        // A second session while ID runs is refused and leaves the running session in place.
        start(running, OTHER);
        assertEquals(Collections.singletonList("error:projection_start"), result.answers);
        assertEquals(ID, running.get().sessionId);
        assertTrue(ended.isEmpty());
    }

    @Test
    public void aServiceThatAnswersTooLateIsReportedOnce() {
        // No service runs for five seconds, so Dart already has the error and the late start adds
        // no second answer.
        Intent intent = ask(ID);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Robolectric.buildService(ScreenProjectionService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("error:projection_start"), result.answers);
    }

    @Test
    public void aForegroundStartThatFailsIsReportedAndEndsQuietly() {
        ServiceController<ScreenProjectionService> controller =
                Robolectric.buildService(ScreenProjectionService.class, ask(ID)).create();
        // startForeground throws as when a foreground start is not allowed. The share is reported
        // as failed, its session is released and no ended event is sent.
        shadowOf(controller.get()).setThrowInStartForeground(new IllegalStateException("not allowed"));
        controller.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("error:projection_start"), result.answers);
        assertNull(controller.get().sessionId);
        assertFalse(ScreenProjectionService.activeSessions.contains(ID));
        assertTrue(ended.isEmpty());
    }
}
