/*
 * Posts the ringing notification for an incoming call described by a JSON payload, unless
 * CallRegistry records that call as recently ended. showIncomingCall picks or creates a channel
 * and builds three activity PendingIntents through createActionIntent, which differ only by the
 * action in their data URI. It takes the caller's name from the payload and the avatar from
 * AvatarIcons, then posts under the call_id tag with id 703, the same pair CallRegistry.endCall
 * cancels. The notification's lifetime comes from expires_at: the channel timeout enforces it on
 * API 26 and later, and a delayed main-thread task enforces it below that.
 */
package app.bootstrap;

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

import com.seldevex.nuvlek.MainActivity;
import com.seldevex.nuvlek.R;

import java.time.Instant;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public abstract class CallNotifications {
    public static void showIncomingCall(Service service, JSONObject call) {
        String callId = call.optString("call_id");
        // Checked first, so a repeated push for a call ended within the last 120 seconds (the
        // window endCall stores) posts nothing at all.
        if (CallRegistry.wasCallEnded(service, callId)) {
            return;
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = "nuvlek_calls";
        String title = "Nuvlek";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel oldChannel = manager.getNotificationChannel("nuvlek_calls");
            // An existing nuvlek_calls channel at low importance that is still named Nuvlek can't be
            // raised by recreating it, because Android lets an app lower but not raise an existing
            // channel's importance. Posting therefore moves to a separate id; any other state
            // keeps the base id.
            if (oldChannel != null && oldChannel.getImportance() == NotificationManager.IMPORTANCE_LOW && Intrinsics.areEqual(oldChannel.getName().toString(), "Nuvlek")) channel = "nuvlek_calls_incoming_v1";
            else channel = "nuvlek_calls";
            // The base channel is always created or refreshed; the second channel is created only
            // when the fallback id was chosen above.
            createChannel(service, manager, "nuvlek_calls");
            if (!channel.equals("nuvlek_calls")) {
                createChannel(service, manager, channel);
            }
        }
        // All three share request code 703, but their data URIs differ by call id and action, so
        // FLAG_UPDATE_CURRENT replaces only the intent for the same call and the same action.
        PendingIntent decline = createActionIntent(service, callId, "decline");
        PendingIntent open = createActionIntent(service, callId, "open");
        PendingIntent accept = createActionIntent(service, callId, "accept");
        JSONObject author = call.optJSONObject("author");
        if (author != null) {
            String name = author.optString("display_name");
            if (name != null) {
                // A blank display_name keeps the default title Nuvlek.
                String s = StringsKt.isBlank(name) ? null : name;
                if (s != null) title = s;
            }
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(service, channel) : new Notification.Builder(service);
        // The open intent is both the tap target and the full-screen intent, so the same
        // MainActivity URI handles a tap and a full-screen launch.
        builder.setSmallIcon(R.drawable.ic_stat_nuvlek)
                .setContentTitle(title)
                .setContentText(service.getString(call.optBoolean("video") ? R.string.video_call : R.string.voice_call))
                .setContentIntent(open)
                .setFullScreenIntent(open, true)
                .setCategory("call")
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31 and later the call style supplies the answer and decline buttons itself,
            // with a Person carrying the avatar rendered from this payload; older releases get two
            // plain actions, answer first.
            builder.setStyle(Notification.CallStyle.forIncomingCall(new Person.Builder().setName(title).setIcon(AvatarIcons.createAvatarIcon(service, call, null)).build(), decline, accept));
        } else {
            builder.addAction(new Notification.Action.Builder(null, service.getString(R.string.answer_call), accept).build());
            builder.addAction(new Notification.Action.Builder(null, service.getString(R.string.decline_call), decline).build());
        }
        // Default lifetime in milliseconds, kept when expires_at is blank or can't be parsed as an
        // ISO-8601 instant.
        long timeout = 45000L;
        String expiresText = call.optString("expires_at");
        String s = StringsKt.isBlank(expiresText) ? null : expiresText;
        if (s != null) {
            Long remaining;
            {
                Object remainingResult;
                try {
                    // The remaining time is expires_at minus the current clock in milliseconds,
                    // boxed with Long.valueOf; for an expiry 30000 ms ahead the difference is 30000.
                    // A parse exception from Instant.parse lands in the catch.
                    remainingResult = Long.valueOf(Instant.parse(s).toEpochMilli() - System.currentTimeMillis());
                } catch (Throwable e) {
                    remainingResult = ResultKt.createFailure(e);
                }
                // A failed Result leaves remaining null, which restores the 45000 ms default on
                // the next step.
                if ((remainingResult instanceof Result.Failure)) remainingResult = null;
                remaining = (Long) remainingResult;
            }
            timeout = remaining != null ? remaining.longValue() : 45000L;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // With channels available, the system removes the notification once the computed time
            // has passed.
            builder.setTimeoutAfter(timeout);
        } else {
            // Before API 26 there is no channel to carry the ringtone, so the sound is set on the
            // notification itself.
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        }
        Notification notification = builder.build();
        // FLAG_INSISTENT is set directly on the built object, on top of the flags the builder
        // derived from its settings.
        notification.flags |= Notification.FLAG_INSISTENT;
        try {
            // Posting again for the same call id replaces the existing notification instead of
            // adding one, and setOnlyAlertOnce keeps that update from alerting again.
            manager.notify(callId, 703, notification);
        } catch (SecurityException e) {
            // Posting is not permitted; the call notification is skipped.
        }
        // The delay is the same timeout value, so both paths end the notification after the same
        // time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Without channel timeouts the notification is cancelled manually.
            new Handler(Looper.getMainLooper())
                    .postDelayed(new com.valsaza.webrtc.audio.DeferredTask(9, manager, callId), timeout);
        }
    }

    public static final PendingIntent createActionIntent(Context context, String callId, String action) {
        Intent intent = new Intent(context, MainActivity.class)
                .setData(Uri.parse("nuvlek://call/" + callId + "/" + action))
                .putExtra("nuvlek_call_action", action)
                .putExtra("call_id", callId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 703, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Creates a high-importance channel that vibrates and rings with the default ringtone under
     * ringtone audio usage. For an id that already exists, Android keeps the channel's sound and
     * vibration and may change only its name, description and a lowered importance.
     */
    public static final void createChannel(Context context, NotificationManager manager, String channelId) {
        String name = context.getString(R.string.call_channel);
        NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(true);
        channel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build());
        manager.createNotificationChannel(channel);
    }
}
