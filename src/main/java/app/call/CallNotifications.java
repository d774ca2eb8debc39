/*
 * Posts the incoming-call notification and provides small notification and display helpers.
 * showIncomingCall skips calls that CallConnections reports as recently ended, makes sure the call
 * channels exist and builds accept, decline and open PendingIntents for the call id. It posts with
 * tag callId and id 703, so later posts or cancels for the same call reach the same notification.
 * On API 31+ it uses CallStyle with an avatar from AvatarImages, while older versions get plain
 * actions. Below API 26 the timeout is handled by a delayed main-thread task instead of
 * setTimeoutAfter.
 */
package app.call;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.RoundedCorner;

import app.events.TaskRunner;

import common.Boxing;
import display.CornerInfo;
import errors.ErrorReporter;
import text.Texts;

import com.seldevex.nuvlek.MainActivity;
import com.seldevex.nuvlek.R;

import java.time.Instant;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public abstract class CallNotifications {
    /**
     * Returns null below API 31, when the display has no corner at that position, or for an
     * unknown position, which is also reported; otherwise top-left, top-right, bottom-right and
     * bottom-left map to 0 through 3.
     */
    public static CornerInfo cornerInfo(Display display, int cornerPosition) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RoundedCorner roundedCorner = display.getRoundedCorner(cornerPosition);
            if (roundedCorner == null) {
                return null;
            }
            int position = roundedCorner.getPosition();
            int corner = 0;
            if (position != RoundedCorner.POSITION_TOP_LEFT) {
                corner = 1;
                if (position != RoundedCorner.POSITION_TOP_RIGHT) {
                    corner = 2;
                    if (position != RoundedCorner.POSITION_BOTTOM_RIGHT) {
                        corner = 3;
                        if (position != RoundedCorner.POSITION_BOTTOM_LEFT) {
                            ErrorReporter.report(androidx.datastore.preferences.protobuf.e_2.n(position, "Invalid position: "));
                            return null;
                        }
                    }
                }
            }
            return new CornerInfo(corner, roundedCorner.getRadius(), roundedCorner.getCenter());
        }
        return null;
    }

    public static void disableAuthRequirement(Notification.Action.Builder builder) {
        // setAuthenticationRequired exists only from API 31, so callers must check the version
        // before calling this.
        builder.setAuthenticationRequired(false);
    }

    public static void showIncomingCall(Service service, JSONObject payload) {
        String callId = payload.optString("call_id");
        if (CallConnections.wasRecentlyEnded(service, callId)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) service.getSystemService("notification");
        String channelId = "nuvlek_calls";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("nuvlek_calls");
            // A low-importance legacy channel cannot be raised, so a new channel is used instead
            channelId = ((notificationChannel == null || notificationChannel.getImportance() != NotificationManager.IMPORTANCE_LOW) || !Intrinsics.areEqual(notificationChannel.getName().toString(), "Nuvlek")) ? "nuvlek_calls" : "nuvlek_calls_incoming_v1";
            // The base channel is always created with the call settings, and the alternate one
            // only when it was chosen.
            createCallChannel(service, notificationManager, "nuvlek_calls");
            if (!channelId.equals("nuvlek_calls")) {
                createCallChannel(service, notificationManager, channelId);
            }
        }
        // All three intents share request code 703 but differ by data URI, so they remain distinct
        // PendingIntents.
        PendingIntent declineIntent = callIntent(service, callId, "decline");
        PendingIntent openIntent = callIntent(service, callId, "open");
        PendingIntent acceptIntent = callIntent(service, callId, "accept");
        JSONObject author = payload.optJSONObject("author");
        String callerName = author == null ? null : author.optString("display_name");
        // A missing or blank display name falls back to the same default literal that AvatarImages
        // uses.
        if (callerName == null || Texts.isBlank(callerName)) {
            callerName = null;
        }
        if (callerName == null) {
            callerName = "Nuvlek";
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(service, channelId) : new Notification.Builder(service);
        // setOnlyAlertOnce stops updates with the same tag and id from alerting again.
        builder.setSmallIcon(R.drawable.ic_stat_nuvlek).setContentTitle(callerName).setContentText(service.getString(payload.optBoolean("video") ? R.string.video_call : R.string.voice_call)).setContentIntent(openIntent).setFullScreenIntent(openIntent, true).setCategory("call").setVisibility(Notification.VISIBILITY_PRIVATE).setPriority(Notification.PRIORITY_MAX).setOngoing(true).setOnlyAlertOnce(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Null image bytes make AvatarImages use the payload URLs, so this may do network I/O
            // on the calling thread, limited by its 1.8 s connect and read timeouts.
            builder.setStyle(Notification.CallStyle.forIncomingCall(new Person.Builder().setName(callerName).setIcon(AvatarImages.createAvatarIcon(service, payload, null)).build(), declineIntent, acceptIntent));
        } else {
            builder.addAction(new Notification.Action.Builder(null, service.getString(R.string.answer_call), acceptIntent).build());
            builder.addAction(new Notification.Action.Builder(null, service.getString(R.string.decline_call), declineIntent).build());
        }
        String expiresAt = payload.optString("expires_at");
        if (Texts.isBlank(expiresAt)) {
            expiresAt = null;
        }
        // Time until the call expires, 45 seconds when unknown
        long timeoutMillis;
        if (expiresAt != null) {
            Object remaining;
            try {
                remaining = Result.constructor_impl(Boxing.boxLong(Instant.parse(expiresAt).toEpochMilli() - System.currentTimeMillis()));
            } catch (Throwable e) {
                remaining = ResultKt.createFailure(e);
            }
            // Instant.parse expects an ISO-8601 instant, and any parse failure falls back to
            // 45,000 ms; an expiry 30 s ahead gives about 30,000.
            Long remainingMillis = (Long) (!Result.isFailure_impl(remaining) ? remaining : null);
            if (remainingMillis != null) {
                timeoutMillis = remainingMillis.longValue();
            } else {
                timeoutMillis = 45000L;
            }
        } else {
            timeoutMillis = 45000L;
        }
        // From API 26 the system removes the notification after the timeout and the sound comes
        // from the channel; earlier versions set the ringtone on the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setTimeoutAfter(timeoutMillis);
        } else {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        }
        Notification notification = builder.build();
        // FLAG_INSISTENT repeats the sound until the notification is cancelled or the notification
        // window is opened.
        notification.flags |= Notification.FLAG_INSISTENT;
        try {
            // A SecurityException from notify is dropped, so the method continues without the
            // notification posted.
            notificationManager.notify(callId, 703, notification);
        } catch (SecurityException ignored) {
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below API 26 there is no setTimeoutAfter, so TaskRunner(18, notificationManager,
            // callId) is posted on the main looper after timeoutMillis.
            new Handler(Looper.getMainLooper()).postDelayed(new TaskRunner(18, notificationManager, callId), timeoutMillis);
        }
    }

    public static final PendingIntent callIntent(Context context, String callId, String action) {
        // The data URI carries the call id and action, which makes each Intent distinct under
        // filterEquals; the same values also go in as extras for MainActivity, and SINGLE_TOP
        // reuses the activity when it is already on top.
        Intent intent = new Intent(context, MainActivity.class).setData(Uri.parse("nuvlek://call/" + callId + "/" + action)).putExtra("nuvlek_call_action", action).putExtra("call_id", callId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent, and
        // FLAG_IMMUTABLE stops senders from filling in the Intent.
        return PendingIntent.getActivity(context, 703, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Requires API 26, which callers check first; creates a high-importance channel with vibration
     * and the default ringtone played with ringtone usage.
     */
    public static final void createCallChannel(Context context, NotificationManager notificationManager, String channelId) {
        String channelName = context.getString(R.string.call_channel);
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableVibration(true);
        notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
        notificationManager.createNotificationChannel(notificationChannel);
    }
}
