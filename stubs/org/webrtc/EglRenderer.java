/*
 * Stand-in for WebRTC's EGL renderer. Nothing is drawn here: it keeps the listeners that its
 * render-thread tasks add or set, and counts each task's latch down once the change is made.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class EglRenderer {
    public interface FrameListener {
    }

    public interface RenderListener {
    }

    public final List<FrameListener> frameListeners = new ArrayList<>();
    public RenderListener renderListener;

    public static void f(EglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        synchronized (renderer) {
            renderer.frameListeners.add(listener);
        }
        latch.countDown();
    }

    public static void b(EglRenderer renderer, CountDownLatch latch, RenderListener listener) {
        synchronized (renderer) {
            renderer.renderListener = listener;
        }
        latch.countDown();
    }
}
