/*
 * Keeps the single active call's state in static fields and decides how hold, audio routing and
 * the proximity wake lock follow it. configure() is the entry point for a session. It resets state
 * when the session id changes. It then either watches the audio mode or phone state, for calls run
 * without Telecom, or adopts or places a self-managed Telecom connection. Mode listeners,
 * NuvlekConnection callbacks and resumeIfActive() all lead to setHeld(), which updates the wake
 * lock and posts a PendingEvent for the Dart side.
 */
package app.bootstrap;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.seldevex.nuvlek.MainActivity;
import com.seldevex.nuvlek.NuvlekConnectionService;

import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

public abstract class CallManager {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A null activeSessionId means there is no call, which makes setHeld() a no-op and keeps the
     * proximity lock from being wanted.
     */
    public static volatile String activeSessionId;
    // AudioManager.OnModeChangedListener or CallStateListener
    public static Object modeListener;
    public static volatile boolean onHold;
    // True while the call runs through a Telecom connection instead of the mode listeners.
    public static boolean telecomMode;
    public static PowerManager.WakeLock proximityLock;

    /**
     * speakerPreference is the requested route, with null meaning no preference. lastRouteSpeaker
     * is the preference last applied, so applyAudioRoute() acts once per change.
     */
    public static Boolean speakerPreference;
    public static Boolean lastRouteSpeaker;
    public static boolean videoCall;
    public static NuvlekConnection activeConnection;
    public static Context appContext;

    public static void applyAudioRoute(NuvlekConnection conn) {
        // Routing is applied only from API 26, so below it the preference is never acted on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        Boolean wantSpeaker = speakerPreference;
        if (wantSpeaker == null || Objects.equals(lastRouteSpeaker, wantSpeaker)) return;
        CallAudioState route = conn.getCallAudioState();
        if (route == null) return;
        // With bluetooth or a wired headset available, only reroute a call that is on speaker or earpiece.
        boolean hasExternalRoute = (route.getSupportedRouteMask() & (CallAudioState.ROUTE_BLUETOOTH | CallAudioState.ROUTE_WIRED_HEADSET)) != 0;
        // The preference is marked applied before the external-route check. A call kept on a
        // headset is therefore not reconsidered until the preference changes.
        lastRouteSpeaker = wantSpeaker;
        if (hasExternalRoute && route.getRoute() != CallAudioState.ROUTE_SPEAKER && route.getRoute() != CallAudioState.ROUTE_EARPIECE) return;
        // Example: a call on speaker with wantSpeaker false and a wired headset in the supported
        // mask targets ROUTE_WIRED_HEADSET. Without a headset it targets ROUTE_EARPIECE.
        // wantSpeaker true always targets ROUTE_SPEAKER.
        int target = wantSpeaker ? CallAudioState.ROUTE_SPEAKER
                : ((route.getSupportedRouteMask() & CallAudioState.ROUTE_WIRED_HEADSET) != 0
                        ? CallAudioState.ROUTE_WIRED_HEADSET : CallAudioState.ROUTE_EARPIECE);
        if (route.getRoute() != target) conn.setAudioRoute(target);
    }

    /** Whether the audio mode shows that another call holds the audio. */
    public static boolean isCommunicationMode(int mode) {
        // Ringing counts only while the registry has no ringing connection. Ringing alongside a
        // registered connection is not treated as a hold.
        return (mode == AudioManager.MODE_RINGTONE && !CallRegistry.hasRingingConnection())
                || mode == AudioManager.MODE_IN_CALL
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && mode == AudioManager.MODE_CALL_SCREENING);
    }

    /** Resumes a held call once nothing holds the audio route exclusively anymore. */
    public static void resumeIfActive() {
        if (!onHold) return;
        // In Telecom mode the connection is set active first. The hold flag is cleared only if
        // that connection is still the active one afterwards.
        if (telecomMode) {
            NuvlekConnection conn = activeConnection;
            if (conn == null) return;
            if (conn.getState() == Connection.STATE_HOLDING) conn.setActive();
            if (activeConnection == conn) setHeld(false);
        } else if (appContext != null) {
            AudioManager am = appContext.getSystemService(AudioManager.class);
            // Without Telecom the current audio mode decides: the call resumes only when no
            // communication mode is in effect.
            if (am != null && !isCommunicationMode(am.getMode())) setHeld(false);
        }
    }

    /** Applies a new hold state and notifies the Dart side. */
    public static void setHeld(boolean held) {
        String sessionId = activeSessionId;
        // A missing session or an unchanged state returns early, so listeners can report the same
        // state repeatedly without duplicate events.
        if (sessionId == null || onHold == held) return;
        onHold = held;
        // The lock is updated after onHold changes, because updateProximityLock() reads that flag.
        updateProximityLock();
        // PendingEvent carries the session id so it can drop the event if the session changes
        // before it runs.
        mainHandler.post(new PendingEvent(sessionId, held, 0));
        if (appContext != null) new Handler(Looper.getMainLooper()).post(new VoiceServiceTask(appContext, 0));
    }

    /** Removes whichever mode listener configure() installed, if any. */
    public static void removeModeListener() {
        Object li = modeListener;
        if (li == null) return;
        // The field is cleared before unregistering. Any callback still delivered then fails the
        // listeners' modeListener identity check and is ignored.
        modeListener = null;
        if (appContext == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && li instanceof AudioManager.OnModeChangedListener) {
            AudioManager am = appContext.getSystemService(AudioManager.class);
            if (am != null) am.removeOnModeChangedListener((AudioManager.OnModeChangedListener) li);
        } else if (li instanceof PhoneStateListener) {
            // Errors from TelephonyManager.listen are ignored, so removing a listener never
            // throws.
            try {
                TelephonyManager tm = appContext.getSystemService(TelephonyManager.class);
                if (tm != null) tm.listen((PhoneStateListener) li, PhoneStateListener.LISTEN_NONE);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Sets up hold/resume detection for the given call: mode listeners for a call
     * without Telecom, otherwise an adopted or newly placed Telecom connection.
     */
    public static void configure(MainActivity activity, String sessionId, boolean video,
                                 Boolean speaker, boolean externalCall) {
        appContext = activity.getApplicationContext();
        videoCall = video;
        speakerPreference = speaker;
        // Both flags are computed before any field changes. They decide below whether a Telecom
        // call is adopted or placed.
        boolean sessionChanged = !Objects.equals(activeSessionId, sessionId);
        boolean modeChanged = telecomMode != externalCall;
        if (sessionChanged) {
            // For a new session, the old listener is dropped and the old connection terminated
            // before activeSessionId moves to the new id.
            removeModeListener();
            NuvlekConnection stale = activeConnection;
            // activeConnection is cleared before terminate(), so the old connection no longer
            // passes the active-connection checks in its own callbacks.
            activeConnection = null;
            if (stale != null) stale.terminate();
            onHold = false;
            lastRouteSpeaker = null;
            activeSessionId = sessionId;
        }
        telecomMode = externalCall;
        if (!externalCall) {
            NuvlekConnection stale = activeConnection;
            activeConnection = null;
            lastRouteSpeaker = null;
            if (stale != null) stale.terminate();
            // An active or held Telecom connection is also terminated, because this call
            // runs without Telecom.
            NuvlekConnection pending = CallRegistry.findActiveOrHeldCall();
            if (pending != null) pending.terminate();
            // An existing listener is kept, so repeated configure() calls for the same session
            // install only one.
            if (modeListener == null && appContext != null) {
                // sid is read after activeSessionId was updated, which binds the listener to this
                // session.
                String sid = activeSessionId;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    TelephonyManager tm = appContext.getSystemService(TelephonyManager.class);
                    if (tm != null) {
                        // Below API 31 the phone call state is watched through TelephonyManager. A
                        // registration error is ignored, but modeListener stays set.
                        CallStateListener listener = new CallStateListener(sid);
                        modeListener = listener;
                        try {
                            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                        } catch (Throwable ignored) {
                        }
                    }
                } else {
                    AudioManager am = appContext.getSystemService(AudioManager.class);
                    // The slot lets the lambda compare itself with modeListener, since it cannot
                    // refer to itself while being defined.
                    Ref.ObjectRef holder = new Ref.ObjectRef();
                    AudioManager.OnModeChangedListener listener = mode ->
                        onAudioModeChanged(sid, holder, mode);
                    holder.element = listener;
                    modeListener = listener;
                    am.addOnModeChangedListener(appContext.getMainExecutor(), listener);
                    // The current mode is checked once right away, so a call that starts during
                    // another call begins held.
                    setHeld(isCommunicationMode(am.getMode()));
                }
            }
        } else {
            // Telecom mode uses no mode listeners; hold then comes from the connection's onHold
            // and onUnhold.
            removeModeListener();
            // Adopt a pending Telecom connection, or place an outgoing call when the session or mode changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && (sessionChanged || modeChanged)) {
                NuvlekConnection pending = CallRegistry.findActiveOrHeldCall();
                if (pending != null) {
                    adopt(pending);
                } else {
                  // Any error while registering the account or placing the call is swallowed. The
                  // call then continues without a Telecom connection.
                  try {
                    TelecomManager tm = (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE);
                    PhoneAccountHandle account = registerPhoneAccount(activity);
                    // isOutgoingCallPermitted exists only from API 28, so earlier versions place
                    // the call without that check.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || tm.isOutgoingCallPermitted(account)) {
                        Bundle extras = new Bundle();
                        extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, account);
                        // The video state follows the configure() argument: bidirectional for
                        // video, audio only otherwise.
                        extras.putInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                            videoCall ? VideoProfile.STATE_BIDIRECTIONAL : VideoProfile.STATE_AUDIO_ONLY);
                        Bundle callExtras = new Bundle();
                        callExtras.putString("nuvlek_session", sessionId);
                        extras.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, callExtras);
                        // The session id travels only in the extras.
                        Uri handle = Uri.fromParts("nuvlek", "ongoing", null);
                        // Placing the call does not set activeConnection; within this class only
                        // adopt() does.
                        tm.placeCall(handle, extras);
                    }
                  } catch (Exception ignored) {
                  }
                }
            }
        }
        NuvlekConnection conn = activeConnection;
        // Routing and the wake lock are refreshed on every configure(), whichever path ran.
        if (conn != null) applyAudioRoute(conn);
        updateProximityLock();
    }

    /** Holds a proximity wake lock while an audio call plays through the earpiece and is not held. */
    public static void updateProximityLock() {
        if (appContext == null) return;
        NuvlekConnection conn = activeConnection;
        Integer route = null;
        boolean noSpeaker = false;
        if (conn != null) {
            CallAudioState state = conn.getCallAudioState();
            if (state != null) route = state.getRoute();
        }
        AudioManager am = appContext.getSystemService(AudioManager.class);
        if (activeConnection != null) {
            // With a connection, only the earpiece route counts. Without one, API 31+ asks for the
            // communication device. Older versions assume the earpiece when speaker, Bluetooth SCO
            // and wired headset are all off.
            noSpeaker = route != null && route == CallAudioState.ROUTE_EARPIECE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AudioDeviceInfo device = am.getCommunicationDevice();
            noSpeaker = device != null && device.getType() == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE;
        } else {
            noSpeaker = !am.isSpeakerphoneOn() && !am.isBluetoothScoOn() && !am.isWiredHeadsetOn();
        }
        // Example: an audio call on the earpiece that is not held wants the lock. Switching to
        // speaker, holding or a video call makes want false and releases it.
        boolean want = activeSessionId != null && !onHold && !videoCall && noSpeaker;
        PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        if (want && proximityLock == null) {
            if (pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                PowerManager.WakeLock pl = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "nuvlek:proximity");
                // The lock is not reference counted, so a single release frees it however often
                // acquire ran.
                pl.setReferenceCounted(false);
                // The timeout is 8 × 3,600,000 ms, eight hours, which bounds the lock if release
                // never happens.
                try { pl.acquire(8 * 3_600_000L); } catch (Throwable ignored) {}
                proximityLock = pl;
            }
        } else if (!want && proximityLock != null) {
            // RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY keeps the screen off until the sensor no longer
            // reports something near.
            try { if (proximityLock.isHeld()) proximityLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY); } catch (Throwable ignored) {}
            proximityLock = null;
        }
    }

    /** Called when the audio mode changes (API 31+). */
    public static void onAudioModeChanged(String sessionId, Ref.ObjectRef self, int mode) {
        // Events are dropped once Telecom mode is on, the session has changed or this listener was
        // replaced. A stale listener therefore cannot change the hold state.
        if (telecomMode || !Objects.equals(activeSessionId, sessionId)
                || modeListener != self.element) return;
        setHeld(isCommunicationMode(mode));
    }

    public static PhoneAccountHandle registerPhoneAccount(ContextWrapper context) {
        // The handle points at NuvlekConnectionService. The account is self-managed and supports
        // only the nuvlek scheme that configure() uses for placeCall.
        PhoneAccountHandle handle = new PhoneAccountHandle(
                new ComponentName(context, NuvlekConnectionService.class), "nuvlek");
        context.getSystemService(TelecomManager.class).registerPhoneAccount(
                PhoneAccount.builder(handle, "Nuvlek")
                        .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
                        .setSupportedUriSchemes(CollectionsKt.listOf("nuvlek")).build());
        return handle;
    }

    public static void adopt(NuvlekConnection conn) {
        // Setting managed makes cleanup() reset this class's state when the connection ends.
        activeConnection = conn;
        conn.managed = true;
        // The connection mirrors the current hold flag: a held call is set on hold, otherwise it
        // is made active unless it already is.
        if (onHold) conn.setOnHold();
        else if (conn.getState() != Connection.STATE_ACTIVE) conn.setActive();
        applyAudioRoute(conn);
        updateProximityLock();
    }
}
