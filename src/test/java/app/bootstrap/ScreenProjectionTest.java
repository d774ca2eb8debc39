package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Handler;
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

import wa.ResultCallback;
import xb.CancelFlag;

@RunWith(RobolectricTestRunner.class)
public class ScreenProjectionTest {
    static final String ID = "0123456789abcdef0123456789abcdef";
    static final String OTHER = "fedcba9876543210fedcba9876543210";

    /** What the Dart side got: success values, or error codes with their details. */
    static final class Recorder implements ResultCallback {
        final List<Object> answers = new ArrayList<>();

        @Override
        public void success(Object result) {
            answers.add(result);
        }

        @Override
        public void error(String code, String message, Object details) {
            answers.add("error:" + code + (details != null ? ":" + details : ""));
        }
    }

    MainActivity activity;
    final List<Object> ended = new ArrayList<>();

    @Before
    public void setUp() {
        NotificationCleaner.eventSink = null;
        SessionEventHolder.sink = null;
        ScreenProjectionService.instance = null;
        ScreenProjectionService.activeSessions.clear();
        ScreenProjectionService.dismissedSessions.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SessionEventHolder.sink.setHandler((method, args, result) -> ended.add(method + " " + args));
    }

    /**
     * Asks for a share the way the Dart side does, with a timeout posted for a service that never
     * answers, and returns the start intent sent to the service.
     */
    Intent ask(String id, Recorder result) {
        Handler handler = new Handler(Looper.getMainLooper());
        CancelFlag flag = new CancelFlag();
        com.valsaza.webrtc.utils.TimeoutTask timeout = new com.valsaza.webrtc.utils.TimeoutTask(flag, result);
        handler.postDelayed(timeout, 5000);
        AudioFocus.startProjection(activity, id, new ProjectionResultReceiver(handler, flag, timeout, result));
        return shadowOf(activity.getApplication()).getNextStartedService();
    }

    /** Delivers a start to the running service, or to a new one when none runs. */
    ServiceController<ScreenProjectionService> start(ServiceController<ScreenProjectionService> running, String id, Recorder result) {
        Intent intent = ask(id, result);
        ServiceController<ScreenProjectionService> controller = running != null ? running.withIntent(intent)
                : Robolectric.buildService(ScreenProjectionService.class, intent).create();
        controller.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void sharesTheScreenUntilItsStopActionEndsIt() {
        Recorder result = new Recorder();
        ServiceController<ScreenProjectionService> controller = start(null, ID, result);
        ScreenProjectionService service = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Collections.singletonList(true), result.answers);
        assertEquals(706, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(ID, service.sessionId);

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
        ServiceController<ScreenProjectionService> first = start(null, ID, new Recorder());
        AudioFocus.stopProjection(activity, ID, true);
        AudioFocus.stopProjection(activity, ID, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ended.size());
        assertTrue(shadowOf(first.get()).isStoppedBySelf());
        first.destroy();

        ServiceController<ScreenProjectionService> second = start(null, OTHER, new Recorder());
        shadowOf(activity.getApplication()).grantPermissions("com.seldevex.nuvlek.permission.PROJECTION_INTERNAL");
        activity.sendBroadcast(new Intent("com.seldevex.nuvlek.SCREEN_PROJECTION_ENDED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ended {session_id=" + OTHER + "}", ended.get(1));
        assertNull(second.get().sessionId);
    }

    @Test
    public void refusesMalformedDismissedAndSecondSessions() {
        Recorder bad = new Recorder();
        ServiceController<ScreenProjectionService> refused = start(null, "0123456789ABCDEF0123456789ABCDEF", bad);
        assertEquals(Collections.singletonList("error:projection_start"), bad.answers);
        assertTrue(shadowOf(refused.get()).isStoppedBySelf());
        refused.destroy();

        AudioFocus.stopProjection(activity, OTHER, false);
        Recorder dismissed = new Recorder();
        start(null, OTHER, dismissed).destroy();
        assertEquals(Collections.singletonList("error:projection_start"), dismissed.answers);

        ServiceController<ScreenProjectionService> running = start(null, ID, new Recorder());
        Recorder second = new Recorder();
        start(running, OTHER, second);
        assertEquals(Collections.singletonList("error:projection_start"), second.answers);
        assertEquals(ID, running.get().sessionId);
        assertTrue(ended.isEmpty());
    }

    @Test
    public void aServiceThatAnswersTooLateIsReportedOnce() {
        Recorder result = new Recorder();
        Intent intent = ask(ID, result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Robolectric.buildService(ScreenProjectionService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("error:projection_start"), result.answers);
    }

    @Test
    public void aForegroundStartThatFailsIsReportedAndEndsQuietly() {
        Recorder result = new Recorder();
        ServiceController<ScreenProjectionService> controller =
                Robolectric.buildService(ScreenProjectionService.class, ask(ID, result)).create();
        shadowOf(controller.get()).setThrowInStartForeground(new IllegalStateException("not allowed"));
        controller.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("error:projection_start"), result.answers);
        assertNull(controller.get().sessionId);
        assertFalse(ScreenProjectionService.activeSessions.contains(ID));
        assertTrue(ended.isEmpty());
    }
}
