/*
 * One Runnable dispatches on an int task type to many unrelated jobs. Each job reads its inputs
 * from three untyped argument fields, which the creator must fill with the types that branch casts
 * to. Types 0 to 12 have their own branches; every other value falls into the event-scheduling
 * branch, which also needs the callback field that only the event constructor sets. Some branches
 * post follow-up work: type 1 posts its reply to a main handler, and type 11 posts a type 12 task
 * to the main looper once a caller icon has loaded.
 */
package audio.routing;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Connection;

import app.billing.CallEventBus;
import app.billing.EmojiConfigFactory;
import app.billing.EmojiLoadCallback;
import app.billing.ResultReplier;

import app.call.AvatarImages;
import app.call.CallConnections;
import app.call.NuvlekConnection;

import audioswitch.AudioDeviceManager;
import audioswitch.AudioSwitchApi31;
import audioswitch.BaseAudioSwitch;
import audioswitch.LegacyAudioSwitch;

import backendimpl.DefaultEventBackend;
import backends.EventBackend;

import callbacks.ScheduleCallback;

import channels.MethodInvoker;
import channels.ReplyCallback;

import collections.MapUtils;

import com.seldevex.nuvlek.NuvlekConnectionService;
import com.seldevex.nuvlek.VoiceService;
import com.google.firebase.messaging.FirebaseMessagingService;

import devicewatch.AudioDeviceWatcher;

import dispatch.DispatchRunnable;

import emoji.EmojiLoaderConfig;

import emojifont.FontEmojiConfig;
import emojifont.FontLoadCallback;
import emojifont.FontMetadataLoader;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import kotlin.Result;
import kotlin.ResultKt;

import org.json.JSONObject;
import org.webrtc.EglRenderer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.audio.JavaAudioDeviceModule;

import pairs.KeyValuePair;

import persistence.PersistEventTask;

import results.ResultCallback;

import scheduling.EventScheduler;

import tasks.CompletionHandle;

import text.StringMatcher;

import transport.TransportEvent;
import transport.TransportTarget;

public final class TaskRunnable implements Runnable {
    public final int taskType;
    /**
     * Argument slots whose meaning depends on taskType; run() casts them without checks, so a
     * mismatched argument throws ClassCastException only when the task runs.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    /** Told the outcome of a type 13 scheduling: null once persisted, else the failure. */
    private ScheduleCallback scheduleCallback;

    /**
     * General constructor; the schedule callback stays null, so it suits only types 0 to 12.
     */
    public TaskRunnable(Object firstArg, Object secondArg, Object thirdArg, int taskType) {
        this.taskType = taskType;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    /**
     * Builds a type 13 task, which run() handles in its default branch; the event is stored as the
     * third argument, and the callback is told the outcome.
     */
    public TaskRunnable(EventScheduler scheduler, TransportTarget target, ScheduleCallback callback, TransportEvent event) {
        this.taskType = 13;
        this.firstArg = scheduler;
        this.secondArg = target;
        this.thirdArg = event;
        this.scheduleCallback = callback;
    }

    @Override
    public final void run() {
        int type = this.taskType;
        Object firstArg = this.firstArg;
        Object secondArg = this.secondArg;
        Object thirdArg = this.thirdArg;
        switch (type) {
            case 0:
                {
                    AudioSwitchManager2 manager = (AudioSwitchManager2) firstArg;
                    SessionConfig config = (SessionConfig) secondArg;
                    List preferredDevices = ((SpeakerRouting) thirdArg).preferredDeviceList;
                    BaseAudioSwitch audioSwitch = manager.audioSwitch;
                    // The switch is built only while audioSwitch is null, so later runs reuse the
                    // stored switch and skip this block.
                    if (audioSwitch == null) {
                        Context context = manager.context;
                        com.valsaza.webrtc.audio.c_2 audioHelper = new com.valsaza.webrtc.audio.c_2(1);
                        // Android 12 (API 31) and newer get a switch built on an
                        // AudioDeviceManager and a device watcher given a main-looper handler;
                        // older releases use the legacy switch with the same preferred order.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            com.google.android.gms.internal.play_billing.a_2 playHelper = new com.google.android.gms.internal.play_billing.a_2(false);
                            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
                            AudioDeviceManager audioDeviceManager = new AudioDeviceManager(context, playHelper, audioManager, audioHelper);
                            Handler handler = new Handler(Looper.getMainLooper());
                            AudioDeviceWatcher watcher = new AudioDeviceWatcher(audioManager, handler, playHelper);
                            audioSwitch = new AudioSwitchApi31(context, audioHelper, watcher, playHelper, preferredDevices, audioDeviceManager);
                        } else {
                            audioSwitch = new LegacyAudioSwitch(context, false, audioHelper, preferredDevices);
                        }
                        // The config and listener are set before the switch is stored, so it
                        // already carries these settings when start() is called below.
                        AudioSwitchManager2.applyConfig(audioSwitch, config);
                        audioSwitch.setListener(new com.valsaza.webrtc.audio.b_2(5));
                        manager.audioSwitch = audioSwitch;
                    }
                    // The started flag lets the switch start once: a repeated post of this task
                    // only reuses it, and a later SpeakerRouting with a different order does not
                    // change the device list.
                    if (!manager.started) {
                        audioSwitch.start();
                        audioSwitch.setPreferredDeviceList(preferredDevices);
                        manager.started = true;
                    }
                    return;
                }
            case 1:
                {
                    JavaAudioDeviceModule audioDeviceModule = (JavaAudioDeviceModule) firstArg;
                    Handler mainHandler = ((AudioDevicePlugin) secondArg).mainHandler;
                    ResultCallback result = (ResultCallback) thirdArg;
                    // Recording is stopped on this thread; the success or the caught error is
                    // posted to the plugin's main handler, so the callback is answered there in
                    // either case.
                    try {
                        audioDeviceModule.requestStopRecording();
                        mainHandler.post(new ResultReplyTask(result, 0));
                    } catch (Throwable error) {
                        mainHandler.post(new DispatchRunnable(14, result, error));
                    }
                    return;
                }
            case 2:
                {
                    EmojiLoaderConfig loaderConfig = (EmojiLoaderConfig) firstArg;
                    EmojiLoadCallback loadCallback = (EmojiLoadCallback) secondArg;
                    ThreadPoolExecutor executor = (ThreadPoolExecutor) thirdArg;
                    try {
                        // A null font config is turned into an exception inside the try, so it
                        // takes the same failure path: onFailed, then shutdown of the executor.
                        FontEmojiConfig fontConfig = EmojiConfigFactory.create((Context) loaderConfig.context);
                        if (fontConfig == null) {
                            throw new RuntimeException("EmojiCompat font provider not available on this device.");
                        }
                        FontMetadataLoader loader = (FontMetadataLoader) fontConfig.metadataLoader;
                        // The executor is written under the loader's lock before load() is called.
                        synchronized (loader.lock) {
                            loader.executor = executor;
                        }
                        fontConfig.metadataLoader.load(new FontLoadCallback(loadCallback, executor));
                    } catch (Throwable error) {
                        loadCallback.onFailed(error);
                        // The executor is shut down only on failure; on success it is handed on
                        // inside the load callback.
                        executor.shutdown();
                    }
                    return;
                }
            case 3:
                {
                    FirebaseMessagingService service = (FirebaseMessagingService) firstArg;
                    Intent intent = (Intent) secondArg;
                    CompletionHandle completion = (CompletionHandle) thirdArg;
                    // The finally block completes the handle even when handleIntent throws, and
                    // the exception still propagates out of run().
                    try {
                        service.handleIntent(intent);
                    } finally {
                        completion.complete(null);
                    }
                    return;
                }
            case 4:
                // Types 4 to 6 only cast their three arguments and forward them to static renderer
                // methods.
                EglRenderer.f((EglRenderer) firstArg, (CountDownLatch) secondArg, (EglRenderer.FrameListener) thirdArg);
                return;
            case 5:
                EglRenderer.b((EglRenderer) firstArg, (CountDownLatch) secondArg, (EglRenderer.RenderListener) thirdArg);
                return;
            case 6:
                VideoFileRenderer.d((VideoFileRenderer) firstArg, (VideoFrame.I420Buffer) secondArg, (VideoFrame) thirdArg);
                return;
            case 7:
                {
                    Handler handler = (Handler) firstArg;
                    AtomicBoolean replied = (AtomicBoolean) secondArg;
                    ResultCallback result = (ResultCallback) thirdArg;
                    // Replies with a single status entry of unavailable, passing the shared
                    // AtomicBoolean along with the handler and callback.
                    Map reply = Collections.singletonMap("status", "unavailable");
                    ResultReplier.reply(handler, replied, result, reply);
                    return;
                }
            case 8:
                {
                    AtomicBoolean atomicBoolean = (AtomicBoolean) firstArg;
                    ReplyCallback replyCallback = (ReplyCallback) secondArg;
                    Map reply = (Map) thirdArg;
                    // compareAndSet lets exactly one task sharing this flag answer; later runs see
                    // true and drop their reply, so the callback never gets two successes.
                    if (atomicBoolean.compareAndSet(false, true)) {
                        replyCallback.success(reply);
                    }
                    return;
                }
            case 9:
                {
                    Connection connection = (NuvlekConnection) firstArg;
                    NuvlekConnectionService service = (NuvlekConnectionService) secondArg;
                    String callId = (String) thirdArg;
                    // Acts only if the connection is still ringing when this task runs; a call in
                    // any other state is left alone.
                    if (connection.getState() == Connection.STATE_RINGING) {
                        CallConnections.handleStillRinging(service, callId);
                    }
                    return;
                }
            case 10:
                {
                    String kind = (String) firstArg;
                    String callId = (String) secondArg;
                    JSONObject payload = (JSONObject) thirdArg;
                    MethodInvoker channel = CallEventBus.channel;
                    // With no channel registered the event is dropped silently; optString reads
                    // the state without throwing when the payload lacks it.
                    if (channel != null) {
                        channel.invokeMethod("notification", MapUtils.mapOf(new KeyValuePair[]{new KeyValuePair("kind", kind), new KeyValuePair("call_id", callId), new KeyValuePair("state", payload.optString("state"))}), null);
                    }
                    return;
                }
            case 11:
                {
                    VoiceService voiceService = (VoiceService) firstArg;
                    JSONObject payload = (JSONObject) secondArg;
                    String callId = (String) thirdArg;
                    Object iconResult;
                    // Any failure while loading the avatar is caught as a failed Result and then
                    // treated like a null icon, so nothing is posted and no exception leaves
                    // run().
                    try {
                        iconResult = Result.constructor_impl(AvatarImages.load(voiceService, payload, null));
                    } catch (Throwable error) {
                        iconResult = ResultKt.createFailure(error);
                    }
                    Icon icon = (Icon) (!Result.isFailure_impl(iconResult) ? iconResult : null);
                    if (icon != null) {
                        Looper mainLooper = Looper.getMainLooper();
                        // The icon is applied by a type 12 task on the main looper rather than
                        // here.
                        new Handler(mainLooper).post(new TaskRunnable(voiceService, callId, icon, 12));
                    }
                    return;
                }
            case 12:
                {
                    VoiceService voiceService = (VoiceService) firstArg;
                    String callId = (String) secondArg;
                    Icon icon = (Icon) thirdArg;
                    // A late icon is stored only if its call id still matches the current call and
                    // a call is active; the last intent, if there is one, is then handled again
                    // with the icon in place.
                    if (StringMatcher.matches(voiceService.currentCallId, callId) && voiceService.activeCall != null) {
                        voiceService.callerIcon = icon;
                        Intent intent = voiceService.lastIntent;
                        if (intent != null) {
                            voiceService.handleIntent(intent);
                        }
                    }
                    return;
                }
            default:
                {
                    EventScheduler scheduler = (EventScheduler) firstArg;
                    TransportTarget target = (TransportTarget) secondArg;
                    String backendName = target.backendName;
                    TransportEvent event = (TransportEvent) thirdArg;
                    Logger logger = EventScheduler.LOGGER;
                    try {
                        EventBackend backend = scheduler.backendRegistry.get(backendName);
                        // An unregistered backend name is logged and reported to the callback as
                        // an IllegalArgumentException, and nothing is persisted.
                        if (backend == null) {
                            String message = "Transport backend '" + backendName + "' is not registered";
                            logger.warning(message);
                            // The exception is handed to the schedule callback, not thrown.
                            scheduleCallback.onSchedule(new IllegalArgumentException(message));
                        } else {
                            // The backend is cast to DefaultEventBackend; any other type throws
                            // ClassCastException, which the catch below reports like any other
                            // failure.
                            TransportEvent preparedEvent = ((DefaultEventBackend) backend).prepare(event);
                            scheduler.guard.runGuarded(new PersistEventTask(scheduler, target, preparedEvent));
                            // Success is reported with null once the persist task has been handed
                            // to the guard; whether it has already finished depends on runGuarded.
                            scheduleCallback.onSchedule(null);
                        }
                    } catch (Exception e) {
                        logger.warning("Error scheduling event " + e.getMessage());
                        scheduleCallback.onSchedule(e);
                    }
                    return;
                }
        }
    }
}
