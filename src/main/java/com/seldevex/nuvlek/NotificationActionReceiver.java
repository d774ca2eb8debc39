/*
 * Handles taps and inline replies on message notifications. onReceive checks the broadcast extras,
 * then hands the work to a ReplyReadTask on a new thread while goAsync keeps the broadcast open.
 * sendNotificationAction performs the blocking POST of the token, the action and any text as JSON,
 * and showReplyResult updates the shade from an outcome. A notification is found by its tag, which
 * equals the action token, together with the fixed id 702, so whatever posts these notifications
 * must use that same pair.
 */
package com.seldevex.nuvlek;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Person;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.widget.Toast;

import app.bootstrap.NotificationHelper;
import app.call.ReplyReadTask;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationActionReceiver extends BroadcastReceiver {
    // Reflects the outcome of a notification action in the shade: a completed non-reply
    // action removes the notification, a delivered reply is appended to the conversation
    // and a failed action shows a toast.
    public static void showReplyResult(Context context, String token, boolean isReply, String text, boolean success) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Scans the active notifications for the one whose tag equals the token and whose id is
        // 702; when there is none, match stays null and nothing is reposted.
        StatusBarNotification[] active = nm.getActiveNotifications();
        StatusBarNotification match = null;
        for (StatusBarNotification sbn : active) {
            if (Intrinsics.areEqual(sbn.getTag(), token) && sbn.getId() == 702) {
                match = sbn;
                break;
            }
        }
        // A successful non-reply cancels by tag and id even if no match was found; a reply, or any
        // failure, instead reposts the matched notification.
        if (success && !isReply) {
            // The action completed: drop the notification.
            nm.cancel(token, 702);
        } else if (match != null) {
            // recoverBuilder rebuilds a builder from the posted notification, so the repost keeps
            // its content, actions and style.
            Notification.Builder builder = Notification.Builder.recoverBuilder(context, match.getNotification());
            // Refresh in place (tag+id) without alerting again.
            builder.setOnlyAlertOnce(true);
            Notification.Style style = builder.getStyle();
            Notification.MessagingStyle messagingStyle = style instanceof Notification.MessagingStyle ? (Notification.MessagingStyle) style : null;
            // Reply landed: append it as the user's own message in the displayed thread.
            if (success && isReply && text != null && messagingStyle != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                messagingStyle.addMessage(text, System.currentTimeMillis(), (Person) null);
                builder.setStyle(messagingStyle);
            }
            // A SecurityException from notify is swallowed so a failed repost does not prevent the
            // toast and summary refresh below.
            try {
                nm.notify(token, 702, builder.build());
            } catch (SecurityException ignored) {
            }
        }
        // The action failed: tell the user.
        if (!success) {
            Toast.makeText(context, R.string.reply_failed, Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, after any cancel or repost, so group summaries match the changed set
        // of notifications.
        NotificationHelper.refreshGroupSummaries(context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Example: a 19-character token becomes null and the broadcast is dropped, as does one of
        // 2001; lengths 20 and 2000 both pass.
        String token = intent.getStringExtra("token");
        // Tokens outside 20..2000 characters are ignored.
        if (token != null && (20 > token.length() || token.length() >= 2001)) {
            token = null;
        }
        if (token != null) {
            String tag = intent.getStringExtra("tag");
            // Without a tag extra nothing is done; the tag is only passed on to ReplyReadTask.
            if (tag != null) {
                String action = intent.getAction();
                // Only actions whose name ends in _REPLY read RemoteInput text; every other action
                // goes ahead with replyText null.
                boolean isReply = action != null && action.endsWith("_REPLY");
                String replyText = null;
                if (isReply) {
                    // With no RemoteInput results replyText stays null and the check below drops
                    // the reply; with results but no value under the reply key the method returns
                    // at once.
                    Bundle results = RemoteInput.getResultsFromIntent(intent);
                    if (results != null) {
                        CharSequence input = results.getCharSequence("nuvlek_reply_text");
                        if (input == null) {
                            return;
                        }
                        String trimmed = StringsKt.trim(input.toString()).toString();
                        // The text sent on is StringsKt.take with a limit of 2000, applied to the
                        // StringsKt.trim result.
                        replyText = StringsKt.take(trimmed, 2000);
                    }
                    // A reply needs non-empty text.
                    if (replyText == null || replyText.length() == 0) {
                        return;
                    }
                }
                // goAsync lets the broadcast outlive onReceive; the PendingResult goes to
                // ReplyReadTask and must be finished when that work ends, or the system keeps treating
                // the receiver as busy.
                final BroadcastReceiver.PendingResult result = goAsync();
                new Thread(new ReplyReadTask(this, token, isReply, replyText, context, tag, result)).start();
            }
        }
    }

    // Blocking POST of a notification action; true on a 2xx response.
    public static boolean sendNotificationAction(String token, String action, String text) throws IOException, JSONException {
        URL url = new URL("https://notify.example/api/v1/notifications/action");
        HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
        boolean success;
        try {
            httpConnection.setRequestMethod("POST");
            httpConnection.setDoOutput(true);
            httpConnection.setConnectTimeout(8000);
            httpConnection.setReadTimeout(8000);
            // Redirects are not followed, so a 3xx response counts as failure: 204 gives true,
            // while 302 and 404 give false.
            httpConnection.setInstanceFollowRedirects(false);
            httpConnection.setRequestProperty("content-type", "application/json");
            // text is added only when non-null, so non-reply actions send just token and action.
            JSONObject body = new JSONObject().put("token", token).put("action", action);
            if (text != null) {
                body.put("text", text);
            }
            OutputStream outputStream = httpConnection.getOutputStream();
            try {
                outputStream.write(body.toString().getBytes(Charsets.UTF_8));
            } catch (Throwable writeError) {
                CloseableKt.closeFinally(outputStream, writeError);
                throw writeError;
            }
            // The stream is closed before getResponseCode, which completes the request and waits
            // for the reply within the 8 s read timeout.
            outputStream.close();
            int responseCode = httpConnection.getResponseCode();
            success = 200 <= responseCode && responseCode < 300;
        } catch (Throwable th) {
            httpConnection.disconnect();
            throw th;
        }
        httpConnection.disconnect();
        return success;
    }
}
