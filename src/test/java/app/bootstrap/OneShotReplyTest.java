package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneShotReplyTest {
    final Handler handler = new Handler(Looper.getMainLooper());
    final ScreenProjectionTest.Recorder result = new ScreenProjectionTest.Recorder();

    @Test
    public void aPendingResultIsAnsweredOnceOnTheMainThread() {
        AtomicBoolean answered = new AtomicBoolean();
        NotificationCleaner.postEvent(handler, answered, result, Collections.singletonMap("n", 1));
        NotificationCleaner.postEvent(handler, answered, result, Collections.singletonMap("n", 2));
        assertTrue(result.answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Collections.singletonMap("n", 1)), result.answers);
    }

    @Test
    public void kindZeroAnswersUnavailable() {
        new TaskRunnable(handler, new AtomicBoolean(), result, 0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Collections.singletonMap("status", "unavailable")), result.answers);
    }
}
