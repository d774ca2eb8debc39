package app.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.seldevex.nuvlek.NotificationActionReceiver;

import kotlin.Result;
import kotlin.ResultKt;

/**
 * Sends a reply or read action for callId, then posts the notification update to the main looper.
 */
public final class ReplyReadTask implements Runnable {
    public final NotificationActionReceiver receiver;
    public final String action;
    public final boolean reply;
    public final String callId;
    public final Context context;
    public final String text;
    public final BroadcastReceiver.PendingResult pendingResult;

    public ReplyReadTask(NotificationActionReceiver receiver, String action, boolean reply, String callId, Context context, String text, BroadcastReceiver.PendingResult pendingResult) {
        this.receiver = receiver;
        this.action = action;
        this.reply = reply;
        this.callId = callId;
        this.context = context;
        this.text = text;
        this.pendingResult = pendingResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String action = this.action;
        boolean reply = this.reply;
        String callId = this.callId;
        Object outcome;
        try {
            // reply picks "reply"; otherwise "read" is sent.
            outcome = NotificationActionReceiver.sendNotificationAction(action, reply ? "reply" : "read", callId);
        } catch (Throwable throwable) {
            outcome = ResultKt.createFailure(throwable);
        }
        // A thrown error counts as not sent. NotificationActionTask is posted either way, so the
        // broadcast is always finished.
        Boolean fallback = Boolean.FALSE;
        boolean sent = (Boolean) ((outcome instanceof Result.Failure) ? fallback : outcome);
        // text fills the action parameter of NotificationActionTask.
        new Handler(Looper.getMainLooper()).post(new NotificationActionTask(receiver, context, text, reply, callId, sent, pendingResult));
    }
}
