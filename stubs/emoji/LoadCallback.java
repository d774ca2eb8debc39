/*
 * Stand-in for the emoji library's load callback: a failed load is passed to the listener, and the
 * executor, which no load uses any more, is shut down.
 */
package emoji;

import com.google.android.gms.internal.mlkit_vision_face_bundled.ia_2;

import java.util.concurrent.ThreadPoolExecutor;

public final class LoadCallback {
    private final ia_2 listener;
    private final ThreadPoolExecutor executor;

    public LoadCallback(ia_2 listener, ThreadPoolExecutor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    public void onFailed(Throwable error) {
        try {
            listener.a(error);
        } finally {
            executor.shutdown();
        }
    }
}
