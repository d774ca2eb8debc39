/*
 * Launches MainActivity under Robolectric and checks the static hooks it fills in.
 * NotificationCleaner.ready follows the resume/pause state, and NotificationCleaner.eventSink and
 * SessionEventHolder.sink are set during setup. A call URI in the launch intent is held until the
 * Dart side installs a handler on eventSink, then delivered as an "openUri" call carrying the uri,
 * call_id and nuvlek_call_action. Later intents are delivered directly. A method the activity does
 * not know answers notImplemented.
 */
package com.seldevex.nuvlek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.bootstrap.NotificationCleaner;
import app.bootstrap.SessionEventHolder;
import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void reset() {
        // These fields are static, so they are cleared to show that this activity's setup sets
        // them.
        NotificationCleaner.eventSink = null;
        SessionEventHolder.sink = null;
        NotificationCleaner.ready = false;
    }

    @Test
    public void startsReadyWithBothChannelsAndHandsCallIntentsToDart() {
        // Accepting a call from its notification while the app is closed starts the app.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("nuvlek://call/c1/accept"))
                        .putExtra("nuvlek_call_action", "accept").putExtra("call_id", "c1")).setup();
        assertTrue(NotificationCleaner.ready);
        assertNotNull(NotificationCleaner.eventSink);
        assertNotNull(SessionEventHolder.sink);

        // The Dart side listens once it has started, and still gets the accept.
        List<Object[]> calls = new ArrayList<>();
        // Installing the handler flushes the held launch intent straight away, so one call is
        // recorded before anything else happens.
        NotificationCleaner.eventSink.setHandler((method, args, result) -> calls.add(new Object[]{method, args}));
        assertEquals(1, calls.size());
        assertEquals("openUri", calls.get(0)[0]);
        Map args = (Map) calls.get(0)[1];
        assertEquals("nuvlek://call/c1/accept", args.get("uri"));
        assertEquals("c1", args.get("call_id"));
        assertEquals("accept", args.get("nuvlek_call_action"));

        // While the activity is running, a new intent reaches the already-installed handler as the
        // second call.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("nuvlek://voice")));
        assertEquals("nuvlek://voice", ((Map) calls.get(1)[1]).get("uri"));

        // Pausing clears ready, which sends later pushes down the background path.
        controller.pause();
        assertFalse(NotificationCleaner.ready);
    }

    @Test
    public void anUnknownDartCallIsNotImplemented() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Dart.call invokes the named method on the activity's channel; answers records what the
        // handler replied.
        assertEquals(List.of("notImplemented"), Dart.call("noSuchMethod").answers);
    }
}
