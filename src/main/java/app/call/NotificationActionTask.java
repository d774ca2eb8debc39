package app.call;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.seldevex.nuvlek.NotificationActionReceiver;

/**
 * Runs on the main thread after ReplyReadTask and updates the reply notification with the send
 * outcome.
 */
public final class NotificationActionTask implements Runnable {
    public final Context context;
    public final String action;
    public final boolean reply;
    public final String callId;
    public final boolean success;
    public final BroadcastReceiver.PendingResult pendingResult;

    public NotificationActionTask(NotificationActionReceiver receiver, Context context, String action, boolean reply, String callId, boolean success, BroadcastReceiver.PendingResult pendingResult) {
        this.context = context;
        this.action = action;
        this.reply = reply;
        this.callId = callId;
        this.success = success;
        this.pendingResult = pendingResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // finish runs in finally, so the broadcast is released even if the update throws. A
        // PendingResult must be finished exactly once.
        try {
            NotificationActionReceiver.showReplyResult(context, action, reply, callId, success);
        } finally {
            pendingResult.finish();
        }
    }
}
