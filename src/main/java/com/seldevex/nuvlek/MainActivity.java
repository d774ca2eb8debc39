/*
 * The app's start. It hosts the two channels to the Dart side (the call channel and the session
 * channel), marks the app as ready while it is in the foreground, and hands every nuvlek:// intent
 * it is opened with (call actions, a tapped message, the ongoing call) to the Dart side. It also
 * holds what the app's helpers read from it: the private preferences, the sound pool, the session
 * key, and the two ends of a code scan. It answers the Dart side's calls on the call channel: the
 * call set-up, audio focus, screen share, the refresh token, the code scan, sound cues, the
 * ongoing-call service and the message the app was opened with.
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;

import app.bootstrap.AudioFocus;
import app.bootstrap.CallIo;
import app.bootstrap.CallManager;
import app.bootstrap.CallRegistry;
import app.bootstrap.HandlerExecutor;
import app.bootstrap.ModuleCheckListener;
import app.bootstrap.ModuleInstallCallback;
import app.bootstrap.ModuleStatusHandler;
import app.bootstrap.ModuleTimeoutTask;
import app.bootstrap.NotificationCleaner;
import app.bootstrap.PreferencesSource;
import app.bootstrap.ProjectionResultReceiver;
import app.bootstrap.SessionEventHolder;
import app.bootstrap.SessionSaver;
import app.bootstrap.SoundLoadListener;
import app.bootstrap.TaskQueue;
import app.bootstrap.TaskRunnable;
import app.call.ApkHashTask;
import callbacks.TaskCallback;
import wa.DartChannel;
import wa.ResultCallback;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class MainActivity extends Activity {
    public final Lazy preferences = LazyKt.lazy(new PreferencesSource(this, 0));
    public SoundPool soundPool;
    private final Handler mainHandler = CallManager.mainHandler;
    private Map<String, Object> initialMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NotificationCleaner.eventSink == null) {
            NotificationCleaner.eventSink = new DartChannel("nuvlek/calls");
        }
        if (SessionEventHolder.sink == null) {
            SessionEventHolder.sink = new DartChannel("nuvlek/session");
        }
        NotificationCleaner.eventSink.setMethodCallHandler(this::onMethodCall);
        Map<String, Object> opened = openIntent(getIntent());
        if (opened != null && opened.containsKey("payload")) initialMessage = opened;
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
    private Map<String, Object> openIntent(Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null || !"nuvlek".equals(uri.getScheme())) return null;
        Map<String, Object> args = new LinkedHashMap<>();
        args.put("uri", uri.toString());
        for (String key : new String[]{"nuvlek_call_action", "call_id", "payload"}) {
            String value = intent.getStringExtra(key);
            if (value != null) args.put(key, value);
        }
        NotificationCleaner.eventSink.invokeMethod("openUri", args, null);
        return args;
    }

    // The Dart side's calls on the call channel; each is answered through result.
    private void onMethodCall(String method, Object arguments, ResultCallback result) {
        Map<?, ?> args = arguments instanceof Map ? (Map<?, ?>) arguments : Collections.emptyMap();
        switch (method) {
            case "configureCall":
                CallManager.configure(this, (String) args.get("session"), Boolean.TRUE.equals(args.get("video")),
                        (Boolean) args.get("speaker"), Boolean.TRUE.equals(args.get("external")));
                result.success(null);
                return;
            case "activateCall":
                CallRegistry.activateCall((String) args.get("callId"));
                result.success(null);
                return;
            case "endCall":
                CallRegistry.endCall(this, (String) args.get("callId"));
                result.success(null);
                return;
            case "endAllCalls":
                CallRegistry.endAllCalls(this);
                result.success(null);
                return;
            case "setAudioFocus":
                result.success(AudioFocus.setAudioFocus(this, Boolean.TRUE.equals(args.get("request"))));
                return;
            case "startScreenShare": {
                // The service answers through the receiver; the timeout answers if it never does.
                Ref.BooleanRef replied = new Ref.BooleanRef();
                com.valsaza.webrtc.utils.TimeoutTask timeout = new com.valsaza.webrtc.utils.TimeoutTask(replied, result);
                mainHandler.postDelayed(timeout, 5000);
                AudioFocus.startProjection(this, (String) args.get("session"), new ProjectionResultReceiver(mainHandler, replied, timeout, result));
                return;
            }
            case "stopScreenShare":
                AudioFocus.stopProjection(this, (String) args.get("session"), Boolean.TRUE.equals(args.get("notify")));
                result.success(null);
                return;
            case "saveRefreshToken":
                offMainThread(new SessionSaver(this, (String) args.get("token")), result);
                return;
            case "readRefreshToken":
                offMainThread(() -> new PreferencesSource(this, 1).invoke(), result);
                return;
            case "scanCode":
                scanCode(result);
                return;
            case "playSound":
                playSound((byte[]) args.get("bytes"), ((Number) args.get("volume")).floatValue(), result);
                return;
            case "startVoiceService": {
                Intent intent = new Intent(this, VoiceService.class);
                for (Map.Entry<?, ?> extra : args.entrySet()) {
                    String key = (String) extra.getKey();
                    Object value = extra.getValue();
                    if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
                    else if (value instanceof Integer) intent.putExtra(key, (Integer) value);
                    else if (value != null) intent.putExtra(key, value.toString());
                }
                startForegroundService(intent);
                result.success(null);
                return;
            }
            case "stopVoiceService":
                stopService(new Intent(this, VoiceService.class));
                result.success(null);
                return;
            case "downloadHash":
                CallIo.ioExecutor.execute(new ApkHashTask(this, ((Number) args.get("downloadId")).longValue(), result));
                return;
            case "getInitialMessage": {
                // The message whose notification opened the app, else the unavailable status:
                // the shared flag lets only the first of the two answer.
                AtomicBoolean answered = new AtomicBoolean();
                if (initialMessage != null) NotificationCleaner.postEvent(mainHandler, answered, result, initialMessage);
                new TaskRunnable(mainHandler, answered, result, 0).run();
                return;
            }
            default:
                result.notImplemented();
        }
    }

    // Runs work on the app's I/O thread and answers with its value, or its failure, on the main
    // thread.
    private void offMainThread(Function0 work, ResultCallback result) {
        HandlerExecutor main = new HandlerExecutor(mainHandler, 0);
        CallIo.ioExecutor.execute(new TaskRunnable(work, new TaskQueue(main, main), result, 4));
    }

    // Checks that the scanner module is there (installing it when it is not), then scans; the
    // scan ends with module_timeout when the check has not answered within 30 s.
    private void scanCode(ResultCallback result) {
        Ref.BooleanRef done = new Ref.BooleanRef();
        Ref.BooleanRef started = new Ref.BooleanRef();
        Ref.ObjectRef installListener = new Ref.ObjectRef();
        Ref.ObjectRef timeout = new Ref.ObjectRef();
        GmsBarcodeScanner scanner = new GmsBarcodeScanner("barcode_ui");
        ModuleInstallClient moduleLoader = new ModuleInstallClient();
        timeout.element = new ModuleTimeoutTask(done, this, result, installListener, timeout, moduleLoader, mainHandler);
        mainHandler.postDelayed((Runnable) timeout.element, 30000);
        Task check = moduleLoader.areModulesAvailable(scanner);
        check.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new TaskCallback(0, new ModuleInstallCallback(done, installListener, scanner, moduleLoader, started, this, timeout, mainHandler, result)));
        check.addOnFailureListener(TaskExecutors.MAIN_THREAD, new ModuleCheckListener(done, this, result, installListener, timeout, moduleLoader, mainHandler, 1));
    }

    // Writes the cue to a temporary file and loads it into a new sound pool, which replaces the
    // last; the load listener plays it once and deletes the file.
    private void playSound(byte[] bytes, float volume, ResultCallback result) {
        try {
            File file = File.createTempFile("cue", null, getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            soundPool = new SoundPool.Builder().build();
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, file, volume));
            soundPool.load(file.getPath(), 1);
            result.success(null);
        } catch (IOException e) {
            result.error("sound", e.toString(), null);
        }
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
    public static void startScan(Ref.BooleanRef done, Ref.BooleanRef started, MainActivity activity, GmsBarcodeScanner scanner, Ref.ObjectRef installListener, Ref.ObjectRef timeout, ModuleInstallClient moduleLoader, Handler handler, ResultCallback result) {
        if (done.element || started.element) return;
        started.element = true;
        if (timeout.element != null) handler.removeCallbacks((Runnable) timeout.element);
        Task task = scanner.startScan();
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new TaskCallback(0, new ModuleStatusHandler(done, activity, result, installListener, timeout, moduleLoader, handler)));
        ModuleCheckListener ended = new ModuleCheckListener(done, activity, result, installListener, timeout, moduleLoader, handler, 0);
        task.addOnFailureListener(TaskExecutors.MAIN_THREAD, ended);
        task.addOnCanceledListener(TaskExecutors.MAIN_THREAD, ended);
    }

    // Ends a code scan once: the scanned value, or null when the scan was cancelled, or the error
    // reason with its status code. mask is the Kotlin default-argument mask: 128, 256 and 512 leave
    // value, reason and code at null.
    public static void finishScan(Ref.BooleanRef done, MainActivity activity, ResultCallback result, Ref.ObjectRef installListener, Ref.ObjectRef timeout, ModuleInstallClient moduleLoader, Handler handler, String value, String reason, Integer code, int mask) {
        if ((mask & 128) != 0) value = null;
        if ((mask & 256) != 0) reason = null;
        if ((mask & 512) != 0) code = null;
        if (done.element) return;
        done.element = true;
        if (timeout.element != null) handler.removeCallbacks((Runnable) timeout.element);
        installListener.element = null;
        if (reason != null) {
            result.error(reason, null, code);
        } else {
            result.success(value);
        }
    }
}
