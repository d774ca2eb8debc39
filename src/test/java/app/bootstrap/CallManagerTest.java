/*
 * Drives the call bridge through the Dart channel under Robolectric and checks how CallManager
 * follows Telecom and audio state. Each test hands a fresh events list to Calls.reset, and the
 * assertions then read that list as the events sent to Dart, written as name=value. configureCall
 * with external true goes through TelecomManager and a NuvlekConnection. With external false, the
 * hold state is taken from the AudioManager mode instead. State changes from connection services
 * and audio listeners are posted, so tests idle the main looper before checking them. Holding or
 * resuming a call both emit a callHeld event and start the refresh service action.
 */
package app.bootstrap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.TelecomManager;

import com.seldevex.nuvlek.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTelecomManager.CallRequestMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import testing.Calls;
import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class CallManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TelecomManager telecom = app.getSystemService(TelecomManager.class);
    private final AudioManager audio = app.getSystemService(AudioManager.class);
    /**
     * Receives each event sent to Dart, in order, such as callHeld=true followed by
     * callHeld=false.
     */
    private final List<String> events = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void reset() {
        Calls.reset(events);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Marks the proximity screen-off wake lock level as supported so the call code can take
        // that lock. ALLOW_ALL makes the shadow telecom create outgoing connections at once; one
        // test switches to MANUAL to allow a call itself.
        shadowOf(app.getSystemService(PowerManager.class)).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true);
        shadowOf(telecom).setCallRequestMode(CallRequestMode.ALLOW_ALL);
    }

    /**
     * getNextStartedService pops one intent, so calling this after both the hold and the resume
     * checks two separate starts of the refresh action.
     */
    private void assertRefreshStarted() {
        assertEquals("nuvlek.voice.refresh", shadowOf(app).getNextStartedService().getAction());
    }

    /**
     * Sets the connection's audio state by reflection, as Telecom would. Earpiece and speaker are
     * both supported and only the given route is active.
     */
    private static void route(Connection conn, int route) {
        ReflectionHelpers.callInstanceMethod(conn, "setCallAudioState", ClassParameter.from(CallAudioState.class,
                new CallAudioState(false, route, CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_SPEAKER)));
    }

    /**
     * Only the newest wake lock is checked, and a null lock counts as not held.
     */
    private static boolean proximityHeld() {
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        return lock != null && lock.isHeld();
    }

    @Test
    public void telecomCallIsPlacedAndHeldAndResumedByFocus() {
        // Without this permission configureCall places no Telecom call, as
        // outgoingConnectionOnlyForThePermittedOwnSession shows.
        shadowOf(telecom).setIsOutgoingCallPermitted(true);
        // Arguments are key/value pairs: session s1, video false, speaker null and external true,
        // which asks for a Telecom-managed call.
        Dart.call("configureCall", "session", "s1", "video", false, "speaker", null, "external", true);
        NuvlekConnection conn = CallManager.activeConnection;
        // The connection starts in DIALING and only turns ACTIVE once the posted work on the main
        // looper has run.
        assertEquals(Connection.STATE_DIALING, conn.getState());
        shadowOf(getMainLooper()).idle();
        assertEquals(Connection.STATE_ACTIVE, conn.getState());

        // Losing connection-service focus, as when another calling service takes over, puts the
        // call on hold. The hold emits callHeld=true and starts the refresh service.
        conn.service.onConnectionServiceFocusLost();
        shadowOf(getMainLooper()).idle();
        assertEquals(Connection.STATE_HOLDING, conn.getState());
        assertEquals(List.of("callHeld=true"), events);
        assertRefreshStarted();

        conn.service.onConnectionServiceFocusGained();
        shadowOf(getMainLooper()).idle();
        assertEquals(Connection.STATE_ACTIVE, conn.getState());
        assertEquals(List.of("callHeld=true", "callHeld=false"), events);
        assertRefreshStarted();
    }

    @Test
    public void proximityLockFollowsTheEarpieceRoute() {
        shadowOf(telecom).setIsOutgoingCallPermitted(true);
        Dart.call("configureCall", "session", "s1", "video", false, "speaker", null, "external", true);
        shadowOf(getMainLooper()).idle();
        // The earpiece route takes the proximity lock and the speaker route releases it.
        route(CallManager.activeConnection, CallAudioState.ROUTE_EARPIECE);
        assertTrue(proximityHeld());
        route(CallManager.activeConnection, CallAudioState.ROUTE_SPEAKER);
        assertFalse(proximityHeld());
    }

    @Test
    public void callWithoutTelecomIsHeldAndResumedByTheAudioMode() {
        // The shadow must list the earpiece as an available communication device before it can be
        // selected. Without Telecom, the route is read from that selection.
        AudioDeviceInfo earpiece = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build();
        shadowOf(audio).setAvailableCommunicationDevices(List.of(earpiece));
        audio.setCommunicationDevice(earpiece);
        Dart.call("configureCall", "session", "s1", "video", false, "speaker", null, "external", false);
        // The lock is taken at once because the communication device is already the earpiece.
        assertTrue(proximityHeld());

        // A switch to MODE_IN_CALL is treated as a hold: the event is sent, refresh starts and the
        // proximity lock is dropped. MODE_NORMAL resumes the call and takes the lock again.
        audio.setMode(AudioManager.MODE_IN_CALL);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("callHeld=true"), events);
        assertRefreshStarted();
        assertFalse(proximityHeld());

        audio.setMode(AudioManager.MODE_NORMAL);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("callHeld=true", "callHeld=false"), events);
        assertTrue(proximityHeld());
    }

    @Test
    public void outgoingConnectionOnlyForThePermittedOwnSession() {
        // The outgoing call is not permitted here, so configureCall places no Telecom call and
        // adopts no connection.
        Dart.call("configureCall", "session", "s1", "video", false, "speaker", null, "external", true);
        assertTrue(shadowOf(telecom).getAllOutgoingCalls().isEmpty());
        assertNull(CallManager.activeConnection);

        // MANUAL keeps a placed call pending until allowOutgoingCall. That lets the test place a
        // call itself whose extras name a session other than s1.
        shadowOf(telecom).setCallRequestMode(CallRequestMode.MANUAL);
        Bundle callExtras = new Bundle();
        callExtras.putString("nuvlek_session", "other");
        Bundle extras = new Bundle();
        extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, CallManager.registerPhoneAccount(activity));
        extras.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, callExtras);
        telecom.placeCall(Uri.fromParts("nuvlek", "ongoing", null), extras);
        Connection refused = shadowOf(telecom).allowOutgoingCall(shadowOf(telecom).getLastOutgoingCall());
        // A connection for a session other than the configured one comes back disconnected and is
        // not adopted.
        assertEquals(Connection.STATE_DISCONNECTED, refused.getState());
        assertNull(CallManager.activeConnection);
    }

    @Test
    public void answeredIncomingCallIsAdoptedAndEndsTellDartWhichCallWent() {
        // Each incoming call carries a JSON payload with its call_id, and CallRegistry keys the
        // connections by that id.
        for (String id : new String[]{"c1", "c2"}) {
            Bundle extras = new Bundle();
            extras.putString("nuvlek_payload", "{\"call_id\":\"" + id + "\"}");
            telecom.addNewIncomingCall(CallManager.registerPhoneAccount(activity), extras);
        }
        NuvlekConnection answered = (NuvlekConnection) CallRegistry.connections.get("c1");
        NuvlekConnection ringing = (NuvlekConnection) CallRegistry.connections.get("c2");
        // Answering c1 first makes configureCall adopt that incoming connection instead of placing
        // an outgoing call.
        Dart.call("activateCall", "callId", "c1");
        Dart.call("configureCall", "session", "s1", "video", false, "speaker", null, "external", true);
        assertSame(answered, CallManager.activeConnection);
        assertTrue(shadowOf(telecom).getAllOutgoingCalls().isEmpty());

        // Aborting the ringing c2 yields incomingCallEnded, and disconnecting c1 yields
        // telecomCallEnded, both with a null value. Afterwards the manager's fields and the
        // registry are all reset.
        ringing.onAbort();
        answered.onDisconnect();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("incomingCallEnded=null", "telecomCallEnded=null"), events);
        assertEquals(Connection.STATE_DISCONNECTED, answered.getState());
        assertNull(CallManager.activeConnection);
        assertNull(CallManager.activeSessionId);
        assertFalse(CallManager.telecomMode);
        assertTrue(CallRegistry.connections.isEmpty());
    }
}
