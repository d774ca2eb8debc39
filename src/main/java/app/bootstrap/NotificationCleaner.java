/*
 * Clears the app's message notifications after unread counts change. It always cancels the
 * unread-state notification, cancels matching message notifications, then refreshes group
 * summaries. The class also holds the shared Dart event channel and a helper that posts event
 * tasks to a main handler.
 */
package app.bootstrap;

import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import wa.DartChannel;
import wa.ResultCallback;

public abstract class NotificationCleaner {

    /**
     * Cancels the unread-state notification and the message notifications of the given
     * channels, or all message notifications when nothing is unread.
     */
    public static void cancelUnreadNotifications(ContextWrapper context, int totalUnread, String appName, List<String> channelNames) {
        // A negative count is treated as zero, which clears every message notification.
        if (totalUnread < 0) {
            totalUnread = 0;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel("unread_state", 704);
        StatusBarNotification[] activeNotifications = nm.getActiveNotifications();

        for (StatusBarNotification sbn : activeNotifications) {
            // Only notifications with id 702 that carry the nuvlek_message extra are candidates. A
            // channel name matches a tag either bare or with a channel_ prefix. For example, with
            // names [general], tags general and channel_general are cleared and other tags stay.
            if (sbn.getId() != 702) continue;
            Bundle extras = sbn.getNotification().extras;
            if (!extras.getBoolean("nuvlek_message", false)) continue;
            boolean shouldClear = totalUnread == 0 || channelNames.stream().anyMatch(name ->
                Objects.equals(sbn.getTag(), name) || Objects.equals(sbn.getTag(), "channel_" + name)
            );
            if (shouldClear) {
                nm.cancel(sbn.getTag(), sbn.getId());
            }
        }
        // Summaries are refreshed after the cancels, so they reflect only the notifications that
        // remain.
        NotificationHelper.refreshGroupSummaries(context);
    }

    public static volatile boolean ready = false;
    /** Channel that receives call events for the Dart side. */
    public static DartChannel eventSink;

    public static void postEvent(Handler mainHandler, AtomicBoolean answered,
                                 ResultCallback result, Map<String, Object> payload) {
        // The task is posted rather than run, so it runs later on the handler's thread.
        mainHandler.post(new TaskRunnable(answered, result, payload, 1, false));
    }
}
