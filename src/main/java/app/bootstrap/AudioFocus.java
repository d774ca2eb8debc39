/*
 * Manages transient audio focus for the activity and starts or stops the screen projection service
 * for a session. Focus state lives in static fields: the last request object and whether focus is
 * held. A release can therefore abandon exactly what was requested. Projection calls keep
 * ScreenProjectionService's activeSessions and dismissedSessions in step with service start and
 * stop. They also tell the live service instance to stop when it runs the session being stopped.
 */
package app.bootstrap;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.seldevex.nuvlek.MainActivity;
import com.seldevex.nuvlek.ScreenProjectionService;

import java.util.Objects;

import kotlin.collections.CollectionsKt;

public abstract class AudioFocus {
    public static AudioManager audioManager;
    public static AudioFocusRequest focusRequest;
    public static boolean focusHeld = false;

    public static final com.valsaza.webrtc.audio.FocusChangeListener focusListener =
        new com.valsaza.webrtc.audio.FocusChangeListener(1);

    public static boolean setAudioFocus(MainActivity activity, boolean request) {
        // The AudioManager is fetched once from the application context and reused by later calls.
        if (audioManager == null) {
            audioManager = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        @SuppressWarnings("deprecation")
        boolean granted;
        if (request) {
            // When focus is already held, the method returns true without a new request, so
            // repeated requests don't stack.
            if (focusHeld) {
                granted = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The request is kept in focusRequest because abandonAudioFocusRequest needs that
                // same instance later.
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                    .setOnAudioFocusChangeListener(focusListener)
                    .build();
                granted = audioManager.requestAudioFocus(focusRequest)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                // focusHeld follows the grant result, so a denied request is tried again on the
                // next call.
                focusHeld = granted;
            } else {
                granted = audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                focusHeld = granted;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 the stored request identifies the focus to abandon, and without one
                // there is nothing to abandon. Before API 26 the listener identifies it.
                if (focusRequest != null) audioManager.abandonAudioFocusRequest(focusRequest);
            } else {
                audioManager.abandonAudioFocus(focusListener);
            }
            focusRequest = null;
            focusHeld = false;
            // Releasing always reports true and resets the state, even if no focus was held.
            granted = true;
        }
        return granted;
    }

    public static void startProjection(MainActivity activity, String sessionId,
                                       ProjectionResultReceiver replyReceiver) {
        // The session is recorded before the service starts. If starting throws, the session is
        // removed and the exception rethrown, so activeSessions keeps only sessions whose start
        // did not fail.
        ScreenProjectionService.activeSessions.add(sessionId);
        Intent serviceIntent = new Intent(activity, ScreenProjectionService.class)
                .putExtra("session_id", sessionId)
                .putExtra("reply", replyReceiver);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(serviceIntent);
            } else {
                activity.startService(serviceIntent);
            }
        } catch (Exception e) {
            ScreenProjectionService.activeSessions.remove(sessionId);
            throw e;
        }
    }

    public static void stopProjection(MainActivity activity, String sessionId, boolean notify) {
        // A null session id stops every session by moving all active ones to dismissed.
        if (sessionId == null) {
            ScreenProjectionService.dismissedSessions.addAll(ScreenProjectionService.activeSessions);
            ScreenProjectionService.activeSessions.clear();
        } else if (ScreenProjectionService.activeSessions.remove(sessionId)) {
            ScreenProjectionService.dismissedSessions.add(sessionId);
        }
        ScreenProjectionService live = ScreenProjectionService.instance;
        // When the running service handles this session, or all sessions are being stopped, it is
        // told to stop. The method then returns without trimming dismissedSessions.
        if (live != null && (sessionId == null
                || Objects.equals(live.sessionId, sessionId))) {
            live.stopProjection(notify);
            return;
        }
        if (sessionId != null) {
            // Here the session is marked dismissed even if it was never active.
            ScreenProjectionService.dismissedSessions.add(sessionId);
            // Keep at most 16 dismissed sessions.
            while (ScreenProjectionService.dismissedSessions.size() > 16) {
                ScreenProjectionService.dismissedSessions.remove(
                        CollectionsKt.first(ScreenProjectionService.dismissedSessions));
            }
            return;
        }
        // Reached only for a null session id with no live instance, so the service is stopped
        // through the system.
        activity.stopService(new Intent(activity, ScreenProjectionService.class));
    }
}
