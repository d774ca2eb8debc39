/*
 * Stand-in for Firebase Cloud Messaging's service base. Each start command is handled off the main
 * thread, one at a time: handleIntent routes the intent, a data message to onMessageReceived and a
 * new token to onNewToken, and the service stops itself once its last command is done.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.bootstrap.TaskCompletion;
import app.bootstrap.TaskRunnable;
import messaging.MessagePayload;

public abstract class FirebaseMessagingService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TaskCompletion done = new TaskCompletion(() -> stopSelfResult(startId));
        executor.execute(new TaskRunnable(this, intent, done, 7));
        return START_NOT_STICKY;
    }

    public void handleIntent(Intent intent) {
        if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            onMessageReceived(new MessagePayload(intent.getExtras()));
        }
    }

    public void onMessageReceived(MessagePayload message) {
    }

    public void onNewToken(String token) {
    }
}
