/*
 * Runs one media-projection screen share at a time as a foreground service. onStartCommand
 * validates the session id from the intent, refuses a different session while one runs, and posts
 * an ongoing notification whose action sends a stop intent back to this service. Stopping goes
 * through stopProjection or onDestroy, which clear sessionId and post a SessionTask so the session
 * learns that the share ended. The instance field and both session sets are public and static, and
 * EndedReceiver listens for the package's projection-ended broadcast while the service lives.
 */
package com.seldevex.nuvlek;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import kotlin.jvm.internal.Intrinsics;

import receivers.EndedReceiver;

import app.bootstrap.SessionTask;

import java.util.LinkedHashSet;
import java.util.regex.Pattern;

// Foreground service that keeps an outbound screen share alive and lets the user stop it
// from its notification.
public final class ScreenProjectionService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this service, so an
     * older instance never clears a newer one.
     */
    public static ScreenProjectionService instance;
    public final EndedReceiver endedReceiver;
    /**
     * Guards unregisterReceiver, which throws for a receiver that is not registered.
     */
    public boolean receiverRegistered;
    /**
     * A valid id found here is removed and refused, so each entry blocks exactly one start.
     */
    public static final LinkedHashSet dismissedSessions = new LinkedHashSet<>();
    /**
     * Every start removes its session id from this set; a stop with no running share stops the
     * service only when the set is empty.
     */
    public static final LinkedHashSet activeSessions = new LinkedHashSet<>();
    /**
     * Id of the running share, or null when none; it is the single marker of whether a projection
     * is active.
     */
    public String sessionId;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        ScreenProjectionService.instance = this;
        // With this permission argument, only senders holding the package's projection permission
        // can deliver the broadcast; on API 33 and later it is registered RECEIVER_NOT_EXPORTED.
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".SCREEN_PROJECTION_ENDED");
        String permission = getPackageName() + ".permission.PROJECTION_INTERNAL";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The main-looper handler makes the receiver run on the main thread.
            registerReceiver(this.endedReceiver, intentFilter, permission, new Handler(Looper.getMainLooper()), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.endedReceiver, intentFilter, permission, new Handler(Looper.getMainLooper()));
        }
        this.receiverRegistered = true;
    }

    @Override
    public final void onDestroy() {
        String session = this.sessionId;
        this.sessionId = null;
        // A destroy that did not go through stopProjection still tells the session that the share
        // ended.
        if (session != null) {
            new Handler(Looper.getMainLooper()).post(new SessionTask(session, 1));
        }
        if (this.receiverRegistered) {
            unregisterReceiver(this.endedReceiver);
            this.receiverRegistered = false;
        }
        // STOP_FOREGROUND_REMOVE also removes the notification.
        stopForeground(STOP_FOREGROUND_REMOVE);
        if (ScreenProjectionService.instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(final Intent intent, int flags, int startId) {
        final String sessionExtra = intent != null ? intent.getStringExtra("session_id") : null;
        LinkedHashSet sessions = ScreenProjectionService.activeSessions;
        if (sessionExtra != null) {
            sessions.remove(sessionExtra);
        }
        String action = intent != null ? intent.getAction() : null;
        if (Intrinsics.areEqual(action, "screen_projection_stop")) {
            if (this.sessionId == null) {
                if (sessions.isEmpty()) {
                    // stopSelf(startId) takes effect only if no newer start command has arrived.
                    stopSelf(startId);
                }
                return START_NOT_STICKY;
            }
            // Only a stop for the running session ends the projection.
            if (Intrinsics.areEqual(sessionExtra, this.sessionId)) {
                stopProjection(true);
                return START_NOT_STICKY;
            }
            return START_NOT_STICKY;
        }
        ResultReceiver reply = null;
        // The typed getParcelableExtra overload is used from API 33 and the older one before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (intent != null) {
                reply = intent.getParcelableExtra("reply", ResultReceiver.class);
            }
        } else if (intent != null) {
            reply = intent.getParcelableExtra("reply");
        }
        // The id must be 32 lowercase hex characters, and the dismissed set is checked only after
        // the pattern matches; for example, an uppercase id is refused without touching
        // dismissedSessions. A refusal sends RESULT_CANCELED and stops the service only when
        // nothing is running.
        if (sessionExtra == null || !Pattern.compile("[a-f0-9]{32}").matcher(sessionExtra).matches() || ScreenProjectionService.dismissedSessions.remove(sessionExtra)) {
            if (reply != null) {
                reply.send(Activity.RESULT_CANCELED, null);
            }
            if (this.sessionId == null) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        String running = this.sessionId;
        // A different session is refused while one runs, but the running share continues; the same
        // id falls through and reposts the notification.
        if (running != null && !running.equals(sessionExtra)) {
            if (reply != null) {
                reply.send(Activity.RESULT_CANCELED, null);
            }
            return START_NOT_STICKY;
        }
        try {
            this.sessionId = sessionExtra;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // At low importance the ongoing notification makes no sound.
                notificationManager.createNotificationChannel(new NotificationChannel("nuvlek_screen_share", getString(R.string.screen_projection_channel), NotificationManager.IMPORTANCE_LOW));
            }
            PendingIntent activity = PendingIntent.getActivity(this, 706, new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // The session id in the data URI keeps each stop PendingIntent distinct, since extras
            // alone do not distinguish PendingIntents; the session_id extra is what the stop
            // branch compares.
            PendingIntent service = PendingIntent.getService(this, 706, new Intent(this, ScreenProjectionService.class).setAction("screen_projection_stop").setData(Uri.parse("nuvlek://screen-projection/stop/" + sessionExtra)).putExtra("session_id", sessionExtra), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, "nuvlek_screen_share") : new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.ic_stat_nuvlek).setContentTitle("Nuvlek").setContentText(getString(R.string.screen_projection_active)).setContentIntent(activity).setOngoing(true).setOnlyAlertOnce(true).setVisibility(Notification.VISIBILITY_PRIVATE).setCategory("service").addAction(new Notification.Action.Builder(null, getString(R.string.screen_projection_stop), service).build());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The notification shows without the usual delay.
                builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
            }
            Notification notification = builder.build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Notification id 706 is also the request code of both PendingIntents.
                startForeground(706, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } else {
                startForeground(706, notification);
            }
            if (reply != null) {
                // RESULT_OK reports success to the caller; RESULT_CANCELED reports refusal or
                // failure.
                reply.send(Activity.RESULT_OK, null);
            }
            return START_NOT_STICKY;
        } catch (Exception unused) {
            if (reply != null) {
                reply.send(Activity.RESULT_CANCELED, null);
            }
            // sessionId is already set at this point, so stopProjection(false) clears it without
            // posting the stopped event, and onDestroy then finds it null.
            stopProjection(false);
            return START_NOT_STICKY;
        }
    }

    // Ends the projection; with notifyPeer the session is told that it stopped. Clearing
    // sessionId first makes repeated calls harmless.
    public final void stopProjection(boolean notifyPeer) {
        String session = this.sessionId;
        this.sessionId = null;
        if (notifyPeer && session != null) {
            new Handler(Looper.getMainLooper()).post(new SessionTask(session, 1));
        }
        // Since sessionId is null by now, the onDestroy that follows posts no second event.
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        // Removing the app's task ends the share and notifies the session.
        stopProjection(true);
        super.onTaskRemoved(intent);
    }

    public ScreenProjectionService() {
        // The receiver is built around this service but registered only in onCreate.
        this.endedReceiver = new EndedReceiver(1, this);
    }
}
