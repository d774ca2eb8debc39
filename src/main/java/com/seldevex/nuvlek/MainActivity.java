/*
 * The app's start. It hosts the two channels to the Dart side (the call channel and the session
 * channel), marks the app as ready while it is in the foreground, and hands every nuvlek:// intent
 * it is opened with (call actions, a tapped message, the ongoing call) to the Dart side. It also
 * holds what the app's helpers read from it: the private preferences, the sound pool, the session
 * key, and the two ends of a code scan.
 */
package com.seldevex.nuvlek;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.Key;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import app.bootstrap.ModuleCheckListener;
import app.bootstrap.ModuleStatusHandler;
import app.bootstrap.NotificationCleaner;
import app.bootstrap.PreferencesSource;
import app.bootstrap.SessionEventHolder;
import callbacks.TaskCallback;
import wa.DartChannel;
import wa.ResultCallback;

public final class MainActivity extends Activity {
    public final lb.e_2 preferences = new lb.e_2(new PreferencesSource(this, 0));
    public SoundPool soundPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NotificationCleaner.eventSink == null) {
            NotificationCleaner.eventSink = new DartChannel("nuvlek/calls");
        }
        if (SessionEventHolder.sink == null) {
            SessionEventHolder.sink = new DartChannel("nuvlek/session");
        }
        openIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationCleaner.ready = true;
    }

    @Override
    protected void onPause() {
        NotificationCleaner.ready = false;
        super.onPause();
    }

    // nuvlek://call/<id>/<accept|decline|open>, nuvlek://notification/<conversation> and
    // nuvlek://voice go to the Dart side with the extras their senders attach.
    private void openIntent(Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null || !"nuvlek".equals(uri.getScheme())) return;
        Map<String, Object> args = new LinkedHashMap<>();
        args.put("uri", uri.toString());
        for (String key : new String[]{"nuvlek_call_action", "call_id", "payload"}) {
            String value = intent.getStringExtra(key);
            if (value != null) args.put(key, value);
        }
        NotificationCleaner.eventSink.invokeMethod("openUri", args, null);
    }

    // The AES key that protects the stored refresh token; made in the Android key store on first
    // use.
    public static SecretKey secretKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Key key = keyStore.getKey("nuvlek_session", null);
        if (key instanceof SecretKey) return (SecretKey) key;
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder("nuvlek_session", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build());
        return generator.generateKey();
    }

    // Opens the code scanner once its module is there. The flow's done flag or a scan already
    // started (started) makes this do nothing; the module timeout held in timeout stops counting.
    public static void startScan(xb.o_2 done, xb.o_2 started, MainActivity activity, c8.c_2 scanner, xb.q_2 installListener, xb.q_2 timeout, f5.j_2 moduleLoader, Handler handler, ResultCallback result) {
        if (done.q || started.q) return;
        started.q = true;
        if (timeout.q != null) handler.removeCallbacks((Runnable) timeout.q);
        a6.r_2 task = scanner.startScan();
        task.f(a6.k_2.a, new TaskCallback(0, new ModuleStatusHandler(done, activity, result, installListener, timeout, moduleLoader, handler)));
        ModuleCheckListener ended = new ModuleCheckListener(done, activity, result, installListener, timeout, moduleLoader, handler, 0);
        task.e(a6.k_2.a, ended);
        task.a(a6.k_2.a, ended);
    }

    // Ends a code scan once: the scanned value, or null when the scan was cancelled, or the error
    // reason with its status code. mask is the Kotlin default-argument mask: 128, 256 and 512 leave
    // value, reason and code at null.
    public static void finishScan(xb.o_2 done, MainActivity activity, ResultCallback result, xb.q_2 installListener, xb.q_2 timeout, f5.j_2 moduleLoader, Handler handler, String value, String reason, Integer code, int mask) {
        if ((mask & 128) != 0) value = null;
        if ((mask & 256) != 0) reason = null;
        if ((mask & 512) != 0) code = null;
        if (done.q) return;
        done.q = true;
        if (timeout.q != null) handler.removeCallbacks((Runnable) timeout.q);
        installListener.q = null;
        if (reason != null) {
            result.error(reason, null, code);
        } else {
            result.success(value);
        }
    }
}
