/*
 * Runs a foreground service that shows an ongoing-call notification for one voice session and
 * sends the notification's buttons back to the app. onStartCommand sorts start intents by action.
 * A refresh redraws the notification from the last stored intent. A voice action forwards mute,
 * deafen or leave through the DartChannel in NotificationCleaner.eventSink, or resumes a held call
 * through CallManager. Any other intent with a session extra becomes the current session and is
 * shown. showOngoingNotification builds the notification from the intent extras and CallManager's
 * hold state, then calls startForeground. onDestroy clears CallManager's shared call state and
 * ends any active connection.
 */
package com.seldevex.nuvlek;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import app.bootstrap.AvatarIcons;
import app.bootstrap.CallManager;
import app.bootstrap.NotificationCleaner;
import app.bootstrap.NuvlekConnection;

import app.bootstrap.TaskRunnable;

import wa.DartChannel;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class VoiceService extends Service {
    public static final int defaultFlags = 0;
    /**
     * Current session id; it stays null until a start intent carries a non-empty session, and both
     * the notification and the button handling check it first.
     */
    public String session;
    /**
     * elapsedRealtime at the moment the session id last changed; repeated intents for the same
     * session keep it, so the chronometer does not restart.
     */
    public long startTime;
    /**
     * Intent shown most recently, replayed when a refresh request arrives.
     */
    public Intent lastIntent;

    // Avatar cache: the Person icon is rebuilt only when the session, the
    // displayed name or the avatar data changes.
    public String lastAvatarKey;
    public Icon cachedIcon;

    // Replaces line breaks and tabs with spaces, trims the text and caps it
    // at 80 characters.
    public static String sanitizeText(String raw) {
        // Null becomes empty. Example: "Room\n\tOne " turns into "Room  One ", which is trimmed to
        // "Room  One", keeping both inner spaces.
        String src = raw == null ? "" : raw;
        String replaced = src.replace('\r', ' ');
        return StringsKt.take(StringsKt.trim(replaced.replace('\n', ' ').replace('\t', ' ')).toString(), 80);
    }

    /**
     * Each control gets its own URI, with the session and control as path segments, and its own
     * request code, so the mute, deafen, leave and resume PendingIntents stay distinct;
     * FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code.
     */
    public static final PendingIntent buildControlIntent(String session, VoiceService service, String control, int code) {
        Uri.Builder builder = new Uri.Builder().scheme("nuvlek").authority("voice-action");
        builder.appendPath(session);
        builder.appendPath(control);
        Uri uri = builder.build();
        Intent intent = new Intent(service, VoiceService.class).setAction("nuvlek.voice.action")
                .setData(uri).putExtra("session", session).putExtra("control", control);
        return PendingIntent.getService(service, code, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the notification from the intent extras and returns without posting anything when no
     * session is set; any throwable, checked or not, is rethrown unchanged.
     */
    public final void showOngoingNotification(Intent intent) {
        try {
            String sessionId = this.session;
            if (sessionId == null) {
                return;
            }
            String title = sanitizeText(intent.getStringExtra("name"));
            if (title.length() == 0) {
                title = "Nuvlek";
            }
            String guild = sanitizeText(intent.getStringExtra("guild"));
            boolean isDm = Intrinsics.areEqual(intent.getStringExtra("kind"), "dm");
            boolean muted = intent.getBooleanExtra("muted", false);
            boolean deafened = intent.getBooleanExtra("deafened", false);
            // Participant count clamped to 0..9999.
            int participants = RangesKt.coerceIn(intent.getIntExtra("participants", 0), 0, 9999);
            boolean camera = intent.getBooleanExtra("camera", false);
            NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = getString(R.string.ongoing_call_channel);
                // The channel is created on every call, silent, without vibration or badge, and
                // visible on the lock screen; the older channel id is deleted alongside it.
                NotificationChannel notificationChannel = new NotificationChannel("nuvlek_call_ongoing_v1", channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(null, null);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationManager.deleteNotificationChannel("nuvlek_voice_active");
            }
            // 702 is both this PendingIntent's request code and the foreground notification id
            // used below.
            PendingIntent activity = PendingIntent.getActivity(this, 702, new Intent(this, MainActivity.class).setData(Uri.parse("nuvlek://voice")).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, "nuvlek_call_ongoing_v1") : new Notification.Builder(this);
            // Hold counts only when CallManager's active session is this one, so a held call in
            // another session does not change this notification.
            boolean onHold = CallManager.onHold && Intrinsics.areEqual(CallManager.activeSessionId, sessionId);
            // Order of precedence is on hold, deafened, muted, then active; with muted and
            // deafened both true, the deafened text is shown.
            String status = getString(onHold ? R.string.voice_on_hold : deafened ? R.string.voice_deafened : muted ? R.string.voice_muted : R.string.voice_active);
            String guildText = (isDm || guild.length() <= 0) ? null : guild;
            // Guild and participant count are left out for direct messages, for an empty guild and
            // for a count of zero.
            String peopleText = (isDm || participants <= 0) ? null : getResources().getQuantityString(R.plurals.voice_people, participants, Integer.valueOf(participants));
            // Example: guild "Lounge", 3 participants and muted gives "Lounge", the plural people
            // text for 3 and the muted text, joined by " · "; a limit of -1 means nothing is cut.
            String contentText = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{guildText, peopleText, status}), " · ", "", "", -1, "...", null);
            Notification.Action muteAction = new Notification.Action.Builder(Icon.createWithResource(this, muted ? R.drawable.ic_call_mic_off : R.drawable.ic_call_mic), getString(muted ? R.string.voice_unmute : R.string.voice_mute), buildControlIntent(sessionId, this, "mute", 1)).build();
            Notification.Action deafenAction = new Notification.Action.Builder(Icon.createWithResource(this, deafened ? R.drawable.ic_call_headset_off : R.drawable.ic_call_headset), getString(deafened ? R.string.voice_undeafen : R.string.voice_deafen), buildControlIntent(sessionId, this, "deafen", 2)).build();
            PendingIntent leaveIntent = buildControlIntent(sessionId, this, "leave", 3);
            Notification.Action resumeAction = new Notification.Action.Builder(Icon.createWithResource(this, R.drawable.ic_call_mic), getString(R.string.voice_resume), buildControlIntent(sessionId, this, "resume", 4)).build();
            // when is shifted from elapsed time to wall-clock time so the chronometer counts from
            // the session start; for a session begun 90 s ago it is now minus 90000 ms.
            builder.setSmallIcon(R.drawable.ic_stat_nuvlek).setContentTitle(title).setContentText(contentText)
                    .setContentIntent(activity).setWhen(System.currentTimeMillis() - (SystemClock.elapsedRealtime() - this.startTime))
                    .setUsesChronometer(true).setShowWhen(true).setOnlyAlertOnce(true).setOngoing(true)
                    .setCategory("call").setVisibility(Notification.VISIBILITY_PUBLIC).setColor(-15723221);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // A placeholder icon built from the name is shown right away; the
                // avatar data is handed to a background thread. The cache key keeps
                // unchanged updates from rebuilding the icon.
                String avatar = intent.getStringExtra("avatar");
                if (avatar == null) {
                    avatar = "";
                }
                // The key changes whenever the session, the cleaned title or the raw avatar text
                // changes.
                String avatarKey = this.session + "|" + title + "|" + avatar;
                Icon icon = this.cachedIcon;
                if (icon == null || !Intrinsics.areEqual(this.lastAvatarKey, avatarKey)) {
                    Object parsed;
                    // Avatar text that is empty or is not a JSON object falls back to an empty
                    // object.
                    try {
                        parsed = new JSONObject(avatar);
                    } catch (Throwable e) {
                        parsed = ResultKt.createFailure(e);
                    }
                    JSONObject fallback = new JSONObject();
                    JSONObject avatarJson = (JSONObject) ((parsed instanceof Result.Failure) ? fallback : parsed);
                    // After this step avatarJson holds an author or a guild entry; without either,
                    // a guild named after the title is added.
                    if (!avatarJson.has("author") && !avatarJson.has("guild")) {
                        avatarJson.put("guild", new JSONObject().put("name", title));
                    }
                    JSONObject placeholder = new JSONObject().put("guild", new JSONObject().put("name", title));
                    icon = AvatarIcons.createAvatarIcon(this, placeholder, new byte[0]);
                    this.lastAvatarKey = avatarKey;
                    this.cachedIcon = icon;
                    // The thread gets the JSON together with the key recorded just above.
                    new Thread(new TaskRunnable(this, avatarJson, avatarKey, 5)).start();
                }
                // On API 31 and later CallStyle supplies the hang-up button from leaveIntent, so
                // only resume or mute and deafen are added; the older branch adds its own leave
                // action.
                Notification.CallStyle callStyle = Notification.CallStyle.forOngoingCall(new Person.Builder().setName(title).setIcon(icon).setImportant(true).build(), leaveIntent);
                callStyle.setIsVideo(camera);
                // The notification is shown without the system's usual delay.
                builder.setStyle(callStyle).setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
                if (onHold) {
                    builder.addAction(resumeAction);
                } else {
                    builder.addAction(muteAction).addAction(deafenAction);
                }
            } else {
                if (onHold) {
                    builder.addAction(resumeAction);
                } else {
                    builder.addAction(muteAction).addAction(deafenAction);
                }
                // Below API 31 the leave button is always the last action, after resume or after
                // mute and deafen.
                builder.addAction(new Notification.Action.Builder(Icon.createWithResource(this, R.drawable.ic_call_end), getString(R.string.voice_leave), leaveIntent).build());
            }
            Notification notification = builder.build();
            // Below Q startForeground takes no service type.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                startForeground(702, notification);
                return;
            }
            // The microphone and camera service types are declared only while the
            // matching runtime permission is held.
            int type = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
            // On API 29 only media playback is declared, because the microphone and camera types
            // start at API 30.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                type = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
            }
            int serviceType = type;
            // The camera type is added only when the intent reports the camera on and the
            // permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && camera && checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                serviceType |= ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA;
            }
            startForeground(702, notification, serviceType);
        } catch (Throwable t) {
            // Rethrows the original throwable itself, not a wrapper, so callers see its real type.
            throw sneakyThrow(t);
        }
    }

    @Override // android.app.Service
    public final void onDestroy() {
        CallManager.removeModeListener();
        // The connection is taken out of CallManager and every shared field is cleared before
        // terminate is called on it.
        NuvlekConnection connection = CallManager.activeConnection;
        CallManager.activeConnection = null;
        CallManager.activeSessionId = null;
        CallManager.onHold = false;
        CallManager.telecomMode = false;
        CallManager.lastRouteSpeaker = null;
        if (connection != null) {
            connection.terminate();
        }
        // Runs after telecomMode and onHold are cleared, so the lock sees the ended call.
        CallManager.updateProximityLock();
        // Called last, after the shared call state has been reset.
        super.onDestroy();
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means a system restart with nothing to show. Every path returns
        // START_NOT_STICKY, so the service is not recreated on its own.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A refresh redraws only when both a session and a stored intent exist; otherwise the
        // service stops.
        if (Intrinsics.areEqual(intent.getAction(), "nuvlek.voice.refresh")) {
            Intent last = this.lastIntent;
            if (this.session != null && last != null) {
                showOngoingNotification(last);
                return START_NOT_STICKY;
            }
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String sessionExtra = intent.getStringExtra("session");
        if (Intrinsics.areEqual(intent.getAction(), "nuvlek.voice.action")) {
            String current = this.session;
            // Button presses from a notification for another session, or arriving when no session
            // is set, are ignored.
            if (current != null && Intrinsics.areEqual(sessionExtra, current)) {
                String control = intent.getStringExtra("control");
                // mute, deafen and leave go to the app through the event sink as a map of action
                // and session; resume acts locally; any other control is ignored.
                if (!Intrinsics.areEqual(control, "mute") && !Intrinsics.areEqual(control, "leave") && !Intrinsics.areEqual(control, "deafen")) {
                    if (Intrinsics.areEqual(control, "resume")) {
                        // resume only takes effect when CallManager's active session is the one on
                        // the button.
                        if (Intrinsics.areEqual(CallManager.activeSessionId, sessionExtra)) {
                            CallManager.resumeIfActive();
                        }
                    }
                } else {
                    DartChannel channel = NotificationCleaner.eventSink;
                    // With no sink set, the action is dropped without being reported.
                    if (channel != null) {
                        channel.invokeMethod("ongoingCallAction",
                                MapsKt.mapOf(new Pair("action", control), new Pair("session", sessionExtra)), null);
                    }
                }
            }
            // A button press that arrives when no session is set also stops the service.
            if (this.session == null) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        if (sessionExtra != null && sessionExtra.length() != 0) {
            // A new session id restarts the chronometer; a repeated id only updates the stored
            // intent and the notification.
            if (!Intrinsics.areEqual(this.session, sessionExtra)) {
                this.session = sessionExtra;
                this.startTime = SystemClock.elapsedRealtime();
            }
            this.lastIntent = intent;
            showOngoingNotification(intent);
            return START_NOT_STICKY;
        }
        // A start intent with no session id, or an empty one, stops the service.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    // Lets checked exceptions from the JSON calls pass without a throws clause.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is and
        // the method never returns normally.
        throw (T) thrown;
    }
}
