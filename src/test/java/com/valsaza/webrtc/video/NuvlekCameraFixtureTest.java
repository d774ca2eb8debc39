/*
 * Checks that NuvlekCameraFixture, built from a 10x10 red PNG, pushes 640x480 frames to its track
 * with timestamps at least 100 ms apart, and that no frames arrive after dispose.
 */
package com.valsaza.webrtc.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.PeerConnectionFactory;

@RunWith(RobolectricTestRunner.class)
public class NuvlekCameraFixtureTest {
    @Test
    public void pushes640x480FramesEvery100msUntilDisposed() throws Exception {
        NuvlekCameraFixture fixture = new NuvlekCameraFixture(new PeerConnectionFactory(), "fixture",
                NuvlekCameraProcessorTest.png(10, 10, NuvlekCameraProcessorTest.RED));
        // Frames arrive on another thread, hence a thread-safe list; each entry holds width,
        // height and timestamp in nanoseconds.
        List<long[]> frames = new CopyOnWriteArrayList<>();
        fixture.track.addSink(frame -> frames.add(new long[] {
                frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frame.getTimestampNs()}));
        // Waits up to about 10 s for three frames.
        for (int i = 0; i < 1000 && frames.size() < 3; i++) Thread.sleep(10);
        assertTrue(frames.size() >= 3);
        assertEquals(640, frames.get(0)[0]);
        assertEquals(480, frames.get(0)[1]);
        assertTrue(frames.get(1)[2] - frames.get(0)[2] >= 100_000_000L);

        fixture.dispose();
        int pushed = frames.size();
        // 300 ms spans three 100 ms periods, so a fixture still running after dispose would add
        // frames.
        Thread.sleep(300);
        assertEquals(pushed, frames.size());
    }
}
