package app.call;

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

import app.billing.r7_2;

import com.seldevex.nuvlek.MainActivity;
import com.seldevex.nuvlek.NuvlekConnectionService;

import java.util.Objects;

/**
 * App-wide call coordinator.
 *
 * Holds, as plain statics that outlive the activity, the current session, the
 * speaker state, the self-managed Telecom connection, the audio mode listener
 * and the proximity wake lock.
 */
public abstract class CallManager {

    /**
     * UI callbacks are posted here so they run on the main thread, whichever thread changed the
     * state.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Application context from the last configure call, so the mode listener
    // can still reach system services while MainActivity is gone.
    public static Context appContext;

    // Self-managed Telecom connection of the current call, or null.
    public static NuvlekConnection connection;

    // Whether the current call is a video call. Video calls get no proximity
    // lock. Set by configure().
    public static boolean videoCall;

    // Audio state, kept here so a re-created activity can restore it. Reset only
    // when a new session begins.
    public static volatile String sessionId;      // null => no active session
    public static volatile boolean speakerOn;
    // True while the call runs through a Telecom connection.
    public static boolean inCall;
    // The OnModeChangedListener (API 31+) or PhoneStateListener (older) registered
    // while no Telecom connection is used, or null.
    public static Object modeListener;
    // Speaker request last handled by updateAudioRoute, or null if none.
    // Used by updateAudioRoute to change the route only on a genuine transition.
    public static Boolean lastRoute;
    // Requested route: true = speaker, false = earpiece or wired headset,
    // null = leave the route alone.
    public static Boolean forceSpeaker;
    // Proximity screen-off lock held while audio plays through the earpiece.
    public static PowerManager.WakeLock proximityLock;

    // Reacts to audio mode changes reported by the listener registered in configure,
    // as long as that listener is still the current one for the same session.
    public static void onAudioModeChanged(String session, AudioManager.OnModeChangedListener listener, int mode) {
        // Acts only while no Telecom connection is used and the listener's session is still
        // current, so a listener left over from an earlier session does nothing.
        if (!inCall && Objects.equals(sessionId, session)) {
            // Identity check drops callbacks from a listener that removeModeListener has already
            // replaced or cleared.
            if (modeListener == listener) {
                setSpeakerOn(isCommunicationMode(mode));
            }
        }
    }

    // Registers the self-managed phone account and returns its handle.
    public static PhoneAccountHandle registerPhoneAccount(ContextWrapper c) {
        // Same component and id every time, so registering again overwrites the earlier account
        // instead of adding one.
        ComponentName cn = new ComponentName(c, NuvlekConnectionService.class);
        PhoneAccountHandle handle = new PhoneAccountHandle(cn, "nuvlek");
        PhoneAccount account = PhoneAccount.builder(handle, "Nuvlek")
            .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
            .setSupportedUriSchemes(r7_2.a("nuvlek")).build();
        c.getSystemService(TelecomManager.class).registerPhoneAccount(account);
        return handle;
    }


    // Takes over a connection created for our phone account and applies the
    // current speaker and route state to it.
    public static void startConnection(NuvlekConnection conn) {
        // Assigned first because updateProximityLock reads the static field, not the argument.
        connection = conn;
        connection.isActive = true;
        // Reflect the in-app speaker state immediately.
        if (speakerOn) connection.setOnHold();
        else if (connection.getState() != Connection.STATE_ACTIVE) connection.setActive();
        updateAudioRoute(connection);
        updateProximityLock();
    }

    // Applies the requested speaker setting to the connection's audio route.
    // With a bluetooth or wired device available, the route is only moved while
    // it is on the speaker or the earpiece.
    public static void updateAudioRoute(NuvlekConnection conn) {
        // Connection.setAudioRoute exists only from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        Boolean forced = forceSpeaker;
        // Null means leave the route alone. A request equal to lastRoute was already handled, so a
        // manual route change is not undone on every configure.
        if (forced == null || Objects.equals(lastRoute, forced)) return;
        CallAudioState st = conn.getCallAudioState();
        if (st == null) return;
        // CallAudioState bits: earpiece 1, bluetooth 2, wired headset 4, speaker 8. For example,
        // mask 13 (earpiece, wired, speaker) & 6 = 4, so an external device is present.
        int routeMask = st.getSupportedRouteMask();
        // Bluetooth (2) or wired headset (4) available
        boolean external = (routeMask & (CallAudioState.ROUTE_BLUETOOTH | CallAudioState.ROUTE_WIRED_HEADSET)) != 0;
        // Recorded before the early return below, so a request skipped because bluetooth or wired
        // holds the route counts as handled and is not retried until forceSpeaker changes.
        lastRoute = forced;
        // 8 is speaker and 1 is earpiece. While audio is on bluetooth or a wired headset, the
        // route is left as it is.
        if (external && st.getRoute() != CallAudioState.ROUTE_SPEAKER && st.getRoute() != CallAudioState.ROUTE_EARPIECE) return;
        // Speaker when forced, else wired headset if present, else earpiece
        int dest = forced ? CallAudioState.ROUTE_SPEAKER
            : (routeMask & CallAudioState.ROUTE_WIRED_HEADSET) != 0 ? CallAudioState.ROUTE_WIRED_HEADSET
            : CallAudioState.ROUTE_EARPIECE;
        if (st.getRoute() != dest) {
            conn.setAudioRoute(dest);
        }
    }

    public static boolean isCommunicationMode(int mode) {
        // Ringing counts only while CallConnections has no ringing connection. MODE_CALL_SCREENING
        // exists only from API 30. Other modes, MODE_IN_COMMUNICATION included, count as false.
        return (mode == AudioManager.MODE_RINGTONE && !CallConnections.hasRingingConnection())
            || mode == AudioManager.MODE_IN_CALL
            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && mode == AudioManager.MODE_CALL_SCREENING);
    }

    // Reconciles a speaker state that is still on although nothing keeps it on
    // any more. Does nothing while the speaker is off.
    public static void refreshSpeakerState() {
        if (!speakerOn) return;
        if (!inCall) {
            final Context ctx = appContext;
            // Without a context the mode cannot be read, so the speaker state is left unchanged.
            if (ctx == null) return;
            AudioManager am = ctx.getSystemService(AudioManager.class);
            if (am == null) return;
            int mode = am.getMode();
            if (isCommunicationMode(mode)) return;
            setSpeakerOn(false);
            return;
        }
        // During a call speakerOn is meaningful only while the self-managed
        // connection is the live one.
        Connection c = connection;
        if (c == null) return;
        // A held connection is made active again.
        if (c.getState() == Connection.STATE_HOLDING) {
            // The held connection is reactivated before the speaker flag is cleared.
            c.setActive();
        }
        // The field is re-read after setActive. If another connection replaced it meanwhile,
        // speakerOn belongs to the new call and is kept.
        if (connection != c) return; // raced with a new call
        setSpeakerOn(false);
    }

    // Records the speaker state for the current session and notifies the UI.
    public static void setSpeakerOn(boolean on) {
        // The posted runnable carries the session this change was made for, even if sessionId
        // moves on before it runs.
        final String session = CallManager.sessionId; // capture
        // No session means there is nothing to record. An unchanged value posts no duplicate UI
        // notification.
        if (session == null || CallManager.speakerOn == on) return;
        CallManager.speakerOn = on;
        // The lock depends on speakerOn, so it is recomputed only after the assignment.
        updateProximityLock();
        // Tell the UI (Dart) so its speaker icon tracks the change.
        mainHandler.post(new CallHeldRunnable(session, on));
        Context ctx = appContext;
        if (ctx != null) {
            new Handler(Looper.getMainLooper()).post(new VoiceServiceRunnable(ctx, 0));
        }
    }

    // Unregisters the mode listener, if any. Leaves connection / speakerOn /
    // inCall untouched.
    public static void removeModeListener() {
        Object listener = modeListener;
        if (listener == null) return;
        // Cleared before unregistering so a callback already queued fails the identity check in
        // onAudioModeChanged.
        modeListener = null;
        Context ctx = appContext;
        if (ctx == null) return;
        // api31 is tested first so the OnModeChangedListener type, which exists only from API 31,
        // is never touched on older releases.
        boolean api31 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        if (api31 && listener instanceof AudioManager.OnModeChangedListener) {
            AudioManager am = ctx.getSystemService(AudioManager.class);
            if (am != null)
                am.removeOnModeChangedListener(
                    (AudioManager.OnModeChangedListener) listener);
        } else if (listener instanceof PhoneStateListener) {
            // Any failure while unregistering is swallowed. The field is already null.
            try {
                TelephonyManager tm = ctx.getSystemService(TelephonyManager.class);
                if (tm != null)
                    // LISTEN_NONE cancels the registration
                    tm.listen((PhoneStateListener) listener,
                        PhoneStateListener.LISTEN_NONE);
            } catch (Throwable ignored) {
                // No-op on failure.
            }
        }
    }

    // Applies a session: speaker request, video flag and whether the call runs
    // through a Telecom connection.
    public static void configure(
        MainActivity activity,
        String sid,
        boolean videoCall,
        Boolean speaker,
        boolean isCallLive
    ) {
        // Keep an application context for the listener registration.
        appContext = activity.getApplicationContext();
        // Set before the route and proximity updates at the end, which read both.
        CallManager.videoCall = videoCall;
        CallManager.forceSpeaker = speaker;
        // Compares against the previous session, so repeating the same id, null included, keeps
        // the session.
        final boolean newSession = !Objects.equals(CallManager.sessionId, sid);
        // Taken before inCall is overwritten below.
        final boolean stateFlipped = CallManager.inCall != isCallLive;
        if (newSession) {
            // A new conversation: drop any previous mode listener and default
            // the speaker to off, releasing the prior call's connection.
            removeModeListener();
            NuvlekConnection prior = connection;
            // The field is cleared before destroying, so anything reacting to the disconnect sees
            // no connection.
            connection = null;
            if (prior != null) prior.disconnectAndDestroy();
            // Reset directly, not through setSpeakerOn, so no UI notification is posted for it.
            CallManager.speakerOn = false;
            // Cleared so the new session's speaker request is applied even if it equals the
            // previous one.
            lastRoute = null;
            // Assigned only after the old session's state is torn down.
            CallManager.sessionId = sid;
        }
        // Set before any listener is registered: onAudioModeChanged acts only while inCall is
        // false.
        CallManager.inCall = isCallLive;
        if (!isCallLive) {
            // No Telecom call: clear the field before destroying the connection.
            NuvlekConnection prior = connection;
            connection = null;
            // Cleared so the next connection gets its route applied again.
            lastRoute = null;
            if (prior != null) prior.disconnectAndDestroy();
            NuvlekConnection phantom = CallConnections.findActiveOrHeldCall();
            if (phantom != null) phantom.disconnectAndDestroy();
            // Follow the audio mode instead to track the speaker state.
            if (modeListener == null) {
                Context ctx = appContext;
                if (ctx != null) {
                    // The listener compares this with sessionId on every callback, so it goes
                    // quiet after a session change.
                    String session = CallManager.sessionId; // capture for the listener
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        AudioManager am = ctx.getSystemService(AudioManager.class);
                        // An anonymous class, so 'this' is the same object stored in modeListener
                        // for the identity check.
                        AudioManager.OnModeChangedListener l = new AudioManager.OnModeChangedListener() {
                            @Override
                            public void onModeChanged(int mode) {
                                onAudioModeChanged(session, this, mode);
                            }
                        };
                        // Stored before registering, so a callback delivered right away already
                        // matches.
                        modeListener = l;
                        am.addOnModeChangedListener(ctx.getMainExecutor(), l);
                        // Apply the current mode right away.
                        setSpeakerOn(isCommunicationMode(am.getMode()));
                    } else {
                        TelephonyManager tm = ctx.getSystemService(TelephonyManager.class);
                        if (tm != null) {
                            CallStateListener l = new CallStateListener(session);
                            modeListener = l;
                            // If listen fails, modeListener stays set, and removeModeListener will
                            // still try to unregister it.
                            try {
                                tm.listen(l, PhoneStateListener.LISTEN_CALL_STATE);
                            } catch (Throwable ignored) {
                                // No-op on failure.
                            }
                        }
                    }
                }
            }
        } else {
            // While a Telecom connection is used, the mode listener is not needed.
            removeModeListener();
            // Places the call only for a new session or when the Telecom state
            // flipped, so re-entry with the same call does not place it again.
            // Android 8+ only. A pre-created connection is taken over directly.
            boolean sameCall = !newSession && !stateFlipped;
            if (!sameCall
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NuvlekConnection pre = CallConnections.findActiveOrHeldCall();
                if (pre != null) {
                    startConnection(pre);
                } else {
                    try {
                        TelecomManager tm = activity.getSystemService(
                            TelecomManager.class);
                        PhoneAccountHandle handle = registerPhoneAccount(activity);
                        // isOutgoingCallPermitted exists only from API 28. Before that the call is
                        // placed without the check.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                            || tm.isOutgoingCallPermitted(handle)) {
                            Uri uri = Uri.fromParts("nuvlek", "ongoing", null);
                            Bundle extras = new Bundle();
                            extras.putParcelable("android.telecom.extra.PHONE_ACCOUNT_HANDLE", handle);
                            extras.putInt("android.telecom.extra.START_CALL_WITH_VIDEO_STATE",
                                CallManager.videoCall ? VideoProfile.STATE_BIDIRECTIONAL : VideoProfile.STATE_AUDIO_ONLY);
                            Bundle outgoingExtras = new Bundle();
                            outgoingExtras.putString("nuvlek_session", sid);
                            extras.putBundle("android.telecom.extra.OUTGOING_CALL_EXTRAS", outgoingExtras);
                            tm.placeCall(uri, extras);
                        }
                    } catch (Exception ignored) {
                        // Placing the call is best effort.
                    }
                }
            }
        }
        // Applies on every configure: a changed 'speaker' value arrives here.
    NuvlekConnection current = connection;
      if (current != null) updateAudioRoute(current);

    // Recomputed last, once connection, speaker and video flag are settled.
    updateProximityLock();
    }

    // Holds a proximity screen-off wake lock while a session is active, the
    // speaker is off, the call is not a video call and audio goes to the
    // earpiece; releases it otherwise.
    public static void updateProximityLock() {
        // Without a context the method returns before the release branch too, so a held lock stays
        // held.
        Context ctx = appContext;
        if (ctx == null) return;
        Connection c = connection;
        Integer route = null;
        if (c != null) {
            CallAudioState st = c.getCallAudioState();
            // No audio state leaves route null, which counts as not earpiece.
            route = st != null ? st.getRoute() : null;
        }
        final AudioManager am = ctx.getSystemService(AudioManager.class);
        boolean earpiece = false;
        if (c != null) {
            earpiece = route != null && route == CallAudioState.ROUTE_EARPIECE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // getCommunicationDevice exists only from API 31.
            AudioDeviceInfo dev = am.getCommunicationDevice();
            earpiece = dev != null && dev.getType() == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE;
        } else {
            // No Connection, pre-S: earpiece when no other output is on.
            earpiece = !am.isSpeakerphoneOn()
                && !am.isBluetoothScoOn() && !am.isWiredHeadsetOn();
        }
        final boolean noVideo = !videoCall;
        boolean want = sessionId != null
            && !speakerOn
            && noVideo && earpiece;
        final PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        // Devices without proximity support never get a lock. Each call checks again.
        if (want && proximityLock == null
            && pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "nuvlek:proximity");
            // Not reference counted, so one release frees it however often it was acquired.
            wl.setReferenceCounted(false);
            // Timeout as a safety net for a leaked lock; guarded like every acquire.
            try {
                // 8 * 3600 * 1000 = 28,800,000 ms, that is 8 hours.
                wl.acquire(8 * 3600 * 1000L);
            } catch (Throwable ignored) {
            }
            // Stored even if acquire threw, so no second lock is created until want turns false.
            proximityLock = wl;
        } else if (!want && proximityLock != null) {
            PowerManager.WakeLock current = proximityLock;
            try {
                if (current.isHeld()) {
                    // The screen stays off until the sensor no longer reports something close.
                    current.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
                }
            } catch (Throwable ignored) {
            }
            // Cleared even if release threw, so the next want creates a fresh lock.
            proximityLock = null;
        }
    }
}
