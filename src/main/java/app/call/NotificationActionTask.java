/*
 * Runnable posted to the main looper that shows the outcome of a reply or read action in a
 * notification and then completes the broadcast that started it.
 */
package app.call;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.seldevex.nuvlek.NotificationActionReceiver;

public final class NotificationActionTask implements Runnable {
    public final Context context;
    public final String tag;
    public final boolean reply;
    public final String replyText;
    public final boolean success;
    public final BroadcastReceiver.PendingResult pendingResult;

    public NotificationActionTask(NotificationActionReceiver receiver, Context context, String tag, boolean reply, String replyText, boolean success, BroadcastReceiver.PendingResult pendingResult) {
        this.context = context;
        this.tag = tag;
        this.reply = reply;
        this.replyText = replyText;
        this.success = success;
        this.pendingResult = pendingResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            NotificationActionReceiver.showReplyResult(context, tag, reply, replyText, success);
        } finally {
            // finish runs in finally so the PendingResult is released even if showReplyResult
            // throws; an async broadcast left unfinished stays held until the system gives up on
            // it.
            pendingResult.finish();
        }
    }
}
