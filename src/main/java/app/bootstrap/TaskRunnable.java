/*
 * Bundles many unrelated one-shot jobs into one Runnable: the integer kind picks the branch run()
 * takes, and target, arg and extra hold that branch's inputs as untyped objects. A constructor
 * stores the kind and the three values, and run() casts them back to the types that branch
 * expects, so whoever creates a task must pass objects that match its kind. Some branches chain:
 * kind 5 builds an avatar icon off the main thread and posts a kind 6 instance to the main looper
 * to apply it. The kinds cover call notifications, one-time result callbacks, audio routing and
 * release, rendering hand-offs, event scheduling, playback period tracking and clipboard copying.
 */
package app.bootstrap;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Connection;

import audioroute.RecordingControl;
import audio.routing.AudioSwitchManager2;
import audio.routing.SessionConfig;
import audio.routing.SpeakerRouting;

import audioswitch.AudioDeviceManager;
import audioswitch.AudioDeviceWatcher;
import audioswitch.AudioSwitchApi31;
import audioswitch.BaseAudioSwitch;
import audioswitch.LegacyAudioSwitch;

import backends.TransportBackend;

import br.com.seldevex.editor_midia.GeEditorMidiaPlugin;

import wa.DartChannel;
import wa.ResultCallback;

import callbacks.ScheduleCallback;


import com.seldevex.nuvlek.NuvlekConnectionService;
import com.seldevex.nuvlek.NuvlekMessagingService;
import com.seldevex.nuvlek.VoiceService;
import com.google.firebase.messaging.FirebaseMessagingService;

import delivery.DeliveryBackend;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback;
import emoji.EmojiFontLoader;
import emoji.FontConfig;
import emoji.FontMetadataLoader;
import emoji.LoadCallback;

import immutable.ArrayFrozenList;
import immutable.FrozenList;
import immutable.FrozenListBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import media.ItemRegistry;
import media.ItemSource;
import media.SelectionController;
import media.SelectionState;
import media.SelectionTask;
import media.StreamWriter;
import media.TrackItem;

import org.json.JSONObject;
import org.webrtc.EglRenderer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.audio.JavaAudioDeviceModule;

import player.PlayerEngine;
import player.PlayerImpl;
import player.PlayerTask;

import playback.PeriodInfo;
import playback.PlaybackApi;

import scheduling.EventScheduler;

import settings.SwitchSettings;

import sink.AudioReleaser;

import sources.PeriodId;

import stats.EventCollector;

import sync.ReleaseSignal;

import tracking.PeriodQueueTracker;

import transport.TransportEvent;
import transport.TransportTarget;

/** Runs one of several small tasks, chosen by {@code kind}. */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the switch branch in run(); values 0 to 18 have their own cases, and any other value
     * falls to the default AudioTrack release.
     */
    public final int kind;
    /**
     * These three slots carry a kind's inputs with no fixed type; an object of the wrong type
     * fails with ClassCastException only when run() reaches its cast.
     */
    public final Object target;
    public final Object arg;
    public final Object extra;
    /** Told the outcome of a kind 16 scheduling: null once queued, else the failure. */
    private ScheduleCallback scheduleCallback;

    /**
     * Always builds a kind 18 clipboard task, with the context, image uri and result callback
     * filling target, arg and extra.
     */
    public TaskRunnable(GeEditorMidiaPlugin plugin, Context context, Uri uri, ResultCallback callback) {
        this.kind = 18;
        this.target = context;
        this.arg = uri;
        this.extra = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Reports a status of unavailable through the shared clearing helper, passing the
                // handler and flag along with it.
                NotificationCleaner.postEvent((Handler) this.target, (AtomicBoolean) this.arg, (ResultCallback) this.extra, Collections.singletonMap("status", "unavailable"));
                return;
            }
            case 1: {
                AtomicBoolean done = (AtomicBoolean) this.arg;
                ResultCallback callback = (ResultCallback) this.target;
                Map accepted = (Map) this.extra;
                // compareAndSet lets only the first run that finds the flag false deliver the map;
                // any later task holding the same flag returns without calling success, so the
                // callback never answers twice.
                if (done.compareAndSet(false, true)) {
                    callback.success(accepted);
                    return;
                }
                return;
            }
            case 2: {
                NuvlekConnection connection = (NuvlekConnection) this.target;
                NuvlekConnectionService service = (NuvlekConnectionService) this.arg;
                String callId = (String) this.extra;
                // The call is ended only while the connection still rings; for any other state
                // nothing happens.
                if (connection.getState() == Connection.STATE_RINGING) {
                    CallRegistry.endCall(service, callId);
                    return;
                }
                return;
            }
            case 3: {
                String pushKind = (String) this.target;
                String callId = (String) this.arg;
                JSONObject payload = (JSONObject) this.extra;
                DartChannel eventSink = NotificationCleaner.eventSink;
                // Without a registered sink the event is dropped; optString yields an empty string
                // when the payload has no state key.
                if (eventSink != null) {
                    eventSink.invokeMethod("notification", MapsKt.mapOf(new Pair[]{new Pair("kind", pushKind), new Pair("call_id", callId), new Pair("state", payload.optString("state"))}), null);
                    return;
                }
                return;
            }
            case 4: {
                Function0 work = (Function0) this.target;
                TaskQueue queue = (TaskQueue) this.arg;
                ResultCallback responseCallback = (ResultCallback) this.extra;
                Object outcome;
                try {
                    // The supplier runs here, and its value or any Exception it throws is captured
                    // in a Result, so a failure still reaches the response callback instead of
                    // escaping this thread.
                    outcome = work.invoke();
                } catch (Exception exception) {
                    outcome = new Result.Failure(exception);
                }
                // Delivery is handed to the listener's executor rather than done inline, so the
                // response is produced on whatever thread that executor uses.
                queue.executor.execute(new com.valsaza.webrtc.audio.DeferredTask(12, responseCallback, outcome));
                return;
            }
            case 5: {
                VoiceService service = (VoiceService) this.target;
                JSONObject avatarJson = (JSONObject) this.arg;
                String avatarKey = (String) this.extra;
                Object built;
                try {
                    // A throw while building the icon becomes a failed Result; the isFailure check
                    // then maps it to null, and no update is posted.
                    built = AvatarIcons.createAvatarIcon(service, avatarJson, null);
                } catch (Throwable th) {
                    built = ResultKt.createFailure(th);
                }
                Icon icon = (Icon) ((built instanceof Result.Failure) ? null : built);
                if (icon != null) {
                    // Applying the icon is posted to the main looper as kind 6, with the service
                    // as target, the avatar key as arg and the icon as extra.
                    new Handler(Looper.getMainLooper()).post(new TaskRunnable(service, avatarKey, icon, 6));
                    return;
                }
                return;
            }
            case 6: {
                VoiceService service = (VoiceService) this.target;
                String avatarKey = (String) this.arg;
                Icon icon = (Icon) this.extra;
                // The icon is applied only if the call it was built for is still the active one
                // and a session exists; an icon that finishes after the call changed is discarded.
                if (Intrinsics.areEqual(service.lastAvatarKey, avatarKey) && service.session != null) {
                    service.cachedIcon = icon;
                    Intent intent = service.lastIntent;
                    if (intent != null) {
                        // Reusing the last intent re-renders with the new avatar; if no intent was
                        // kept, the icon is stored but nothing is refreshed.
                        service.showOngoingNotification(intent);
                        return;
                    }
                    return;
                }
                return;
            }
            case 7: {
                FirebaseMessagingService service = (FirebaseMessagingService) this.target;
                Intent intent = (Intent) this.arg;
                TaskCompletion completion = (TaskCompletion) this.extra;
                try {
                    service.handleIntent(intent);
                    return;
                } finally {
                    // The finally block signals the completion whether or not the call throws, so
                    // code waiting on it is not left blocked.
                    completion.complete(null);
                }
            }
            case 8: {
                EmojiFontLoader loader = (EmojiFontLoader) this.target;
                MetadataRepoLoaderCallback listener = (MetadataRepoLoaderCallback) this.arg;
                ThreadPoolExecutor executorService = (ThreadPoolExecutor) this.extra;
                try {
                    FontConfig fontConfig = DefaultEmojiCompatConfig.create(loader.context);
                    // A missing font config is turned into an exception so that it takes the same
                    // error path as any other failure below.
                    if (fontConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontMetadataLoader metadataLoader = (FontMetadataLoader) fontConfig.loader;
                    // The executor is set under the loader's lock, and before load starts.
                    synchronized (metadataLoader.lock) {
                        metadataLoader.executor = executorService;
                    }
                    fontConfig.loader.load(new LoadCallback(listener, executorService));
                    return;
                } catch (Throwable error) {
                    // On any failure the listener is told and the executor is shut down, since no
                    // load will use it.
                    listener.onFailed(error);
                    executorService.shutdown();
                    return;
                }
            }
            case 9: {
                SelectionTask task = (SelectionTask) this.target;
                String name = (String) this.arg;
                ItemSource source = (ItemSource) this.extra;
                SelectionState state = (SelectionState) task.owner.state;
                SelectionController controller = state.controller;
                // The name is recorded before the item is built, so it is set even when createItem
                // returns null.
                state.selectedName = name;
                TrackItem item = source.createItem();
                if (item != null) {
                    ItemRegistry registry = controller.registry;
                    int position = source.getIndex();
                    // The item is stored at the position the source reports, replacing any entry
                    // already at that index, and dirty flags the controller for the refresh.
                    registry.lookup.entries.put(position, item);
                    controller.dirty = true;
                }
                // refresh runs on both paths, including when no item was created.
                controller.refresh();
                return;
            }
            case 10: {
                StreamWriter writer = (StreamWriter) this.target;
                byte[] data = (byte[]) this.arg;
                writer.getClass();
                try {
                    writer.out.write(data);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            case 11: {
                AudioSwitchManager2 manager = (AudioSwitchManager2) this.target;
                SessionConfig config = (SessionConfig) this.arg;
                List devices = ((SpeakerRouting) this.extra).preferredDeviceList;
                BaseAudioSwitch audioSwitch = manager.audioSwitch;
                BaseAudioSwitch created = audioSwitch;
                // The switcher is created once and cached on the manager; later runs reuse it.
                if (audioSwitch == null) {
                    Context context = manager.context;
                    com.valsaza.webrtc.audio.AudioFocusLogger focusListener = new com.valsaza.webrtc.audio.AudioFocusLogger(2);
                    // API level 31 and above get the modern switcher, built with its own device
                    // manager and a focus handler on the main looper; older releases get the
                    // legacy switcher.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        SwitchSettings logger = new SwitchSettings(false);
                        Object systemService = context.getSystemService("audio");
                        systemService.getClass();
                        AudioManager audioManager = (AudioManager) systemService;
                        AudioDeviceManager deviceManager = new AudioDeviceManager(context, logger, audioManager, focusListener);
                        AudioDeviceWatcher deviceWatcher = new AudioDeviceWatcher(audioManager, new Handler(Looper.getMainLooper()), logger);
                        AudioSwitchApi31 modernSwitcher = new AudioSwitchApi31(context, focusListener, deviceWatcher, logger, devices, deviceManager);
                        created = modernSwitcher;
                    } else {
                        created = new LegacyAudioSwitch(context, false, focusListener, devices);
                    }
                    AudioSwitchManager2.applyConfig(created, config);
                    created.setCallback(new com.valsaza.webrtc.audio.DeviceChangeListener(5));
                    manager.audioSwitch = created;
                    audioSwitch = created;
                }
                // started guards start and selectDevices so they run only for the first task on
                // this manager, even when later requests carry different devices.
                if (!manager.started) {
                    audioSwitch.start();
                    audioSwitch.selectDevices(devices);
                    manager.started = true;
                    return;
                }
                return;
            }
            case 12: {
                JavaAudioDeviceModule module = (JavaAudioDeviceModule) this.target;
                Handler handler = ((RecordingControl) this.arg).handler;
                ResultCallback callback = (ResultCallback) this.extra;
                try {
                    module.requestStopRecording();
                    // Success and failure are both reported by posting to the recording control's
                    // handler, so the callback runs on that handler's thread and never on this
                    // one.
                    handler.post(new ResultReplier(callback, 1));
                    return;
                } catch (Throwable t) {
                    handler.post(new com.valsaza.webrtc.audio.DeferredTask(21, callback, t));
                    return;
                }
            }
            case 13: {
                EglRenderer.f((EglRenderer) this.target, (CountDownLatch) this.arg, (EglRenderer.FrameListener) this.extra);
                return;
            }
            case 14: {
                EglRenderer.b((EglRenderer) this.target, (CountDownLatch) this.arg, (EglRenderer.RenderListener) this.extra);
                return;
            }
            case 15: {
                VideoFileRenderer.d((VideoFileRenderer) this.target, (VideoFrame.I420Buffer) this.arg, (VideoFrame) this.extra);
                return;
            }
            case 16: {
                EventScheduler scheduler = (EventScheduler) this.target;
                TransportTarget event = (TransportTarget) this.arg;
                String backendName = event.backendName;
                TransportEvent transportEvent = (TransportEvent) this.extra;
                Objects.requireNonNull(scheduler);
                Logger logger = EventScheduler.LOG;
                try {
                    TransportBackend backend = scheduler.backends.get(backendName);
                    // An unregistered backend name ends the task after a warning, and the event is
                    // not scheduled.
                    if (backend == null) {
                        String msg = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(msg);
                        scheduleCallback.onSchedule(new IllegalArgumentException(msg));
                        return;
                    }
                    // The backend is cast to DeliveryBackend; a registered backend of another type
                    // throws ClassCastException, which the catch below logs and hands on.
                    TransportEvent decorated = ((DeliveryBackend) backend).decorate(transportEvent);
                    // The decorated event is queued on the scheduler's runner as kind 3.
                    scheduler.runner.execute(new AttestationListener(scheduler, event, decorated, 3));
                    scheduleCallback.onSchedule(null);
                    return;
                } catch (Exception exception) {
                    logger.warning("Error scheduling event " + exception.getMessage());
                    scheduleCallback.onSchedule(exception);
                    return;
                }
            }
            case 17: {
                PlayerEngine engine = (PlayerEngine) this.target;
                FrozenListBuilder builder = (FrozenListBuilder) this.arg;
                PeriodId readingPeriod = (PeriodId) this.extra;
                EventCollector collector = engine.collector;
                ArrayFrozenList queue = builder.build();
                PeriodQueueTracker tracker = collector.queueTracker;
                PlaybackApi player = collector.player;
                Objects.requireNonNull(player);
                Objects.requireNonNull(tracker);
                // The tracker keeps its own copy of the built queue.
                tracker.queue = FrozenList.copyOf(queue);
                // The playing and reading periods change only for a non-empty queue. For example,
                // a queue of p1, p2 with reading period p2 sets playing to p1 and reading to p2,
                // while an empty queue leaves both as they were.
                if (!queue.isEmpty()) {
                    tracker.playingPeriod = (PeriodId) queue.get(0);
                    Objects.requireNonNull(readingPeriod);
                    tracker.readingPeriod = readingPeriod;
                }
                // An existing current period is kept; it is looked up from the player, queue,
                // playing period and period info only while still unset.
                if (tracker.currentPeriod == null) {
                    tracker.currentPeriod = PeriodQueueTracker.findCurrent(player, (FrozenList) tracker.queue, (PeriodId) tracker.playingPeriod, (PeriodInfo) tracker.period);
                }
                // Timelines are refreshed from the player's current timeline on every run.
                tracker.updateTimelines(((PlayerImpl) player).currentTimeline());
                return;
            }
            case 18: {
                Context context = (Context) this.target;
                Uri uri = (Uri) this.arg;
                ResultCallback callback = (ResultCallback) this.extra;
                try {
                    ClipboardManager service = (ClipboardManager) context.getSystemService(ClipboardManager.class);
                    // The clip holds one item pointing at the image uri and declares the image/png
                    // MIME type.
                    ClipData clip = new ClipData(
                        "Foto",
                        new String[]{"image/png"},
                        new ClipData.Item(uri));
                    android.os.PersistableBundle extras = new android.os.PersistableBundle();
                    // Marking the description sensitive asks the system clipboard UI to hide the
                    // content in its previews.
                    extras.putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true);
                    clip.getDescription().setExtras(extras);
                    service.setPrimaryClip(clip);
                    callback.success(null);
                    return;
                } catch (RuntimeException e) {
                    // Any RuntimeException is reported as a clipboard error whose message is the
                    // exception's simple class name.
                    callback.error("clipboard", e.getClass().getSimpleName(), null);
                    return;
                }
            }
            default: {
                AudioTrack audioTrack = (AudioTrack) this.arg;
                Handler handler = (Handler) this.target;
                ReleaseSignal callback = (ReleaseSignal) this.extra;
                try {
                    // Flush comes before release, and the finally block runs even if either call
                    // throws.
                    audioTrack.flush();
                    audioTrack.release();
                    return;
                } finally {
                    // The callback is posted only while the handler's looper thread is alive,
                    // since a dead thread would never run it.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new PlayerTask(3, callback));
                    }
                    // The pending count is lowered under the shared lock, and when it reaches zero
                    // the shared executor is shut down and cleared. For example, with two releases
                    // pending, the first leaves the count at 1 and the executor running, and the
                    // second brings it to 0 and shuts it down.
                    synchronized (AudioReleaser.lock) {
                        int remaining = AudioReleaser.pendingCount - 1;
                        AudioReleaser.pendingCount = remaining;
                        if (remaining == 0) {
                            ExecutorService executor = AudioReleaser.executor;
                            executor.shutdown();
                            AudioReleaser.executor = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * General form, which stores the kind and the three inputs in the order target, arg, extra.
     */
    public TaskRunnable(Object target, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    /** Same as the four-argument form, but takes {@code arg} before {@code target}. */
    public TaskRunnable(Object arg, Object target, Object extra, int kind, boolean reordered) {
        this.kind = kind;
        this.arg = arg;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Builds a kind 16 scheduling task, with the scheduler as target, the transport target as arg
     * and the transport event as extra; the callback is told the outcome.
     */
    public TaskRunnable(EventScheduler scheduler, TransportTarget event, ScheduleCallback callback, TransportEvent transportEvent) {
        this.kind = 16;
        this.target = scheduler;
        this.arg = event;
        this.extra = transportEvent;
        this.scheduleCallback = callback;
    }
}
