/*
 * Stand-in for the Play services Tasks API: TaskExecutors, whose a runs listeners on the main
 * thread.
 */
package a6;

import android.os.Handler;
import android.os.Looper;

public final class k_2 {
    public static final q_2 a = command -> new Handler(Looper.getMainLooper()).post(command);

    private k_2() {
    }
}
