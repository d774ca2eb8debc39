/*
 * Turns the send into a boolean and never lets it throw: any Throwable becomes a failure, which
 * maps to false. The PendingResult is not finished here but handed to NotificationActionTask,
 * which finishes it on the main thread.
 */
package app.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.seldevex.nuvlek.NotificationActionReceiver;

import kotlin.Result;
import kotlin.ResultKt;

/**
 * Sends a reply or read action with token, then posts the notification update to the main looper.
 */
public final class ReplyReadTask implements Runnable {
    public final NotificationActionReceiver receiver;
    public final String token;
    public final boolean reply;
    public final String replyText;
    public final Context context;
    public final String tag;
    public final BroadcastReceiver.PendingResult pendingResult;

    public ReplyReadTask(NotificationActionReceiver receiver, String token, boolean reply, String replyText, Context context, String tag, BroadcastReceiver.PendingResult pendingResult) {
        this.receiver = receiver;
        this.token = token;
        this.reply = reply;
        this.replyText = replyText;
        this.context = context;
        this.tag = tag;
        this.pendingResult = pendingResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String token = this.token;
        boolean reply = this.reply;
        String replyText = this.replyText;
        Object outcome;
        try {
            // The action is "reply" when reply is true and "read" otherwise; replyText is passed
            // either way.
            outcome = NotificationActionReceiver.sendNotificationAction(token, reply ? "reply" : "read", replyText);
        } catch (Throwable throwable) {
            outcome = ResultKt.createFailure(throwable);
        }
        // A caught failure becomes false; otherwise the value returned by sendNotificationAction
        // is used as sent.
        boolean sent = (Boolean) ((outcome instanceof Result.Failure) ? Boolean.FALSE : outcome);
        // tag names the notification that NotificationActionTask updates.
        new Handler(Looper.getMainLooper()).post(new NotificationActionTask(receiver, context, tag, reply, replyText, sent, pendingResult));
    }
}
