/*
 * Checks getInitialMessage, which answers Dart with the URI and payload extra of the intent that
 * opened MainActivity. When no such intent exists, it answers with a status of unavailable. The
 * answer is posted to the main looper rather than given inside the call, so answers stay empty
 * until the looper is idled, and then hold exactly one entry.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.seldevex.nuvlek.MainActivity;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class OneShotReplyTest {
    @Before
    public void reset() {
        // Cleared so that no sink from an earlier test carries into this activity's setup.
        NotificationCleaner.eventSink = null;
    }

    @Test
    public void theMessageThatOpenedTheAppIsAnsweredOnceOnTheMainThread() {
        // An ACTION_VIEW link with a payload extra plays the part of the notification tap that
        // opened the app.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("nuvlek://notification/c9"))
                .putExtra("payload", "{\"conversation_id\":\"c9\"}")).setup();
        Dart initial = Dart.call("getInitialMessage");
        assertTrue(initial.answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, initial.answers.size());
        Map message = (Map) initial.answers.get(0);
        assertEquals("nuvlek://notification/c9", message.get("uri"));
        assertEquals("{\"conversation_id\":\"c9\"}", message.get("payload"));
    }

    @Test
    public void withoutOneTheAnswerIsUnavailable() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dart initial = Dart.call("getInitialMessage");
        shadowOf(Looper.getMainLooper()).idle();
        // A plain launch has no message, so the single answer is a map whose status is
        // unavailable.
        assertEquals(Collections.singletonList(Collections.singletonMap("status", "unavailable")), initial.answers);
    }
}
