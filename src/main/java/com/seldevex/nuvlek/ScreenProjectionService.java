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

import receivers.EndedReceiver;

import app.bootstrap.SessionEventHolder;
import app.bootstrap.SessionTask;

import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import wa.DartChannel;

import lang.Checks;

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
        String str = getPackageName() + ".permission.PROJECTION_INTERNAL";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The main-looper handler makes the receiver run on the main thread.
            registerReceiver(this.endedReceiver, intentFilter, str, new Handler(Looper.getMainLooper()), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.endedReceiver, intentFilter, str, new Handler(Looper.getMainLooper()));
        }
        this.receiverRegistered = true;
    }

    @Override
    public final void onDestroy() {
        String str = this.sessionId;
        this.sessionId = null;
        // A destroy that did not go through stopProjection still tells the session that the share
        // ended.
        if (str != null) {
            DartChannel sink = SessionEventHolder.sink;
            new Handler(Looper.getMainLooper()).post(new SessionTask(str, 1));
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
        final String stringExtra = intent != null ? intent.getStringExtra("session_id") : null;
        LinkedHashSet sessions = ScreenProjectionService.activeSessions;
        if (stringExtra != null) {
            sessions.remove(stringExtra);
        }
        String action = intent != null ? intent.getAction() : null;
        if (Checks.areEqual(action, "screen_projection_stop")) {
            if (this.sessionId == null) {
                if (sessions.isEmpty()) {
                    // stopSelf(startId) takes effect only if no newer start command has arrived.
                    stopSelf(startId);
                }
                return START_NOT_STICKY;
            }
            // Only a stop for the running session ends the projection.
            if (Checks.areEqual(stringExtra, this.sessionId)) {
                stopProjection(true);
                return START_NOT_STICKY;
            }
            return START_NOT_STICKY;
        }
        ResultReceiver resultReceiver = null;
        // The typed getParcelableExtra overload is used from API 33 and the older one before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (intent != null) {
                resultReceiver = intent.getParcelableExtra("reply", ResultReceiver.class);
            }
        } else if (intent != null) {
            resultReceiver = (ResultReceiver) intent.getParcelableExtra("reply");
        }
        final ResultReceiver resultReceiver2 = resultReceiver;
        // The id must be 32 lowercase hex characters, and the dismissed set is checked only after
        // the pattern matches; for example, an uppercase id is refused without touching
        // dismissedSessions. A refusal sends result 0 and stops the service only when nothing is
        // running.
        if (stringExtra == null || !Pattern.compile("[a-f0-9]{32}").matcher(stringExtra).matches() || ScreenProjectionService.dismissedSessions.remove(stringExtra)) {
            if (resultReceiver2 != null) {
                resultReceiver2.send(Activity.RESULT_CANCELED, null);
            }
            if (this.sessionId == null) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        String str2 = this.sessionId;
        // A different session is refused while one runs, but the running share continues; the same
        // id falls through and reposts the notification.
        if (str2 != null && !str2.equals(stringExtra)) {
            if (resultReceiver2 != null) {
                resultReceiver2.send(Activity.RESULT_CANCELED, null);
            }
            return START_NOT_STICKY;
        }
        try {
            this.sessionId = stringExtra;
            Object systemService = getSystemService("notification");
            NotificationManager notificationManager = (NotificationManager) systemService;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // At low importance the ongoing notification makes no sound.
                notificationManager.createNotificationChannel(new NotificationChannel("nuvlek_screen_share", getString(R.string.screen_projection_channel), NotificationManager.IMPORTANCE_LOW));
            }
            PendingIntent activity = PendingIntent.getActivity(this, 706, new Intent(this, (Class<?>) MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // The session id in the data URI keeps each stop PendingIntent distinct, since extras
            // alone do not distinguish PendingIntents; the session_id extra is what the stop
            // branch compares.
            PendingIntent service = PendingIntent.getService(this, 706, new Intent(this, (Class<?>) ScreenProjectionService.class).setAction("screen_projection_stop").setData(Uri.parse("nuvlek://screen-projection/stop/" + stringExtra)).putExtra("session_id", stringExtra), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder output = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, "nuvlek_screen_share") : new Notification.Builder(this);
            output.setSmallIcon(R.drawable.ic_stat_nuvlek).setContentTitle("Nuvlek").setContentText(getString(R.string.screen_projection_active)).setContentIntent(activity).setOngoing(true).setOnlyAlertOnce(true).setVisibility(Notification.VISIBILITY_PRIVATE).setCategory("service").addAction(new Notification.Action.Builder(null, getString(R.string.screen_projection_stop), service).build());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The notification shows without the usual delay.
                output.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
            }
            Notification notificationBuild = output.build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Notification id 706 is also the request code of both PendingIntents.
                startForeground(706, notificationBuild, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } else {
                startForeground(706, notificationBuild);
            }
            if (resultReceiver2 != null) {
                // RESULT_OK reports success to the caller; RESULT_CANCELED reports refusal or
                // failure.
                resultReceiver2.send(Activity.RESULT_OK, null);
            }
            return START_NOT_STICKY;
        } catch (Exception unused) {
            if (resultReceiver2 != null) {
                resultReceiver2.send(Activity.RESULT_CANCELED, null);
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
        String str = this.sessionId;
        this.sessionId = null;
        if (notifyPeer && str != null) {
            DartChannel sink = SessionEventHolder.sink;
            new Handler(Looper.getMainLooper()).post(new SessionTask(str, 1));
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
