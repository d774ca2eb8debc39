/*
 * Tracks telecom connections by call id and remembers ended calls in shared preferences, so late
 * notifications for them are suppressed. endCall is the single teardown path: it records an expiry
 * two minutes ahead, cancels the call notification by tag and id 703, and disconnects the
 * connection, and wasCallEnded reads that record. The other methods query the connection map by
 * state, or send call actions to MainActivity with the same URI and extras as
 * CallNotifications.createActionIntent.
 */
package app.bootstrap;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telecom.Connection;
import android.telecom.DisconnectCause;

import com.seldevex.nuvlek.MainActivity;
import com.seldevex.nuvlek.NuvlekConnectionService;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public abstract class CallRegistry {
    /**
     * Keyed by call id; endCall removes the entry.
     */
    public final static ConcurrentHashMap connections = new ConcurrentHashMap();
    /**
     * A concurrent set of ids; endCall and SessionTask kind 0 remove from it.
     */
    public final static ConcurrentHashMap.KeySetView pendingCalls = ConcurrentHashMap.newKeySet();

    public static void activateCall(String callId) {
        Connection connection = (Connection) connections.get(callId);
        // Unknown ids and connections that aren't ringing are left untouched.
        if (connection != null && connection.getState() == Connection.STATE_RINGING) connection.setActive();
    }

    /**
     * Returns the first connection in the active or holding state. It returns null both when none
     * matches and when the match isn't a NuvlekConnection, and map order decides which wins when
     * several match.
     */
    public static NuvlekConnection findActiveOrHeldCall() {
        Collection values = connections.values();
        Object match = null;
        Iterator iterator = values.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Object value = iterator.next();
                { 
                    Connection connection = (Connection) value;
                    if (connection.getState() == Connection.STATE_ACTIVE || connection.getState() == Connection.STATE_HOLDING) {
                        match = value;
                        break;
                    }
                }
             
            } else {
                match = null;
                break;
            }
        }
        return match instanceof NuvlekConnection ? (NuvlekConnection) match : null;
    }

    public static void endCall(Context context, String callId) {
        context.getClass();
        pendingCalls.remove(callId);
        SharedPreferences preferences = context.getSharedPreferences("nuvlek_call_ends", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor edit = preferences.edit();
        int index = 0;
        // Keep at most 63 sorted entries and drop the expired ones.
        for (Object element : CollectionsKt.sortedWith(preferences.getAll().entrySet(), new SortComparator(1))) {
            // Guards the running index against int overflow before it is used.
            if (index < 0) CollectionsKt.throwIndexOverflow();
            Map.Entry entry = (Map.Entry) element;
            int i = index++;

            Object value = entry.getValue();
            Long endTime = value instanceof Long ? (Long) value : null;
            // Entries from index 63 on and entries whose time has passed are removed; a value that
            // isn't a Long counts as 0, so it is always removed. With the new entry added, at most
            // 64 remain.
            if (i >= 63 || (endTime != null ? endTime.longValue() : 0L) <= now) {
                edit.remove((String) entry.getKey());
            }
        }
        // The stored value is an expiry: for a call ended at time t, wasCallEnded returns true
        // until t + 120000 ms.
        edit.putLong(callId, now + 120000).apply();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(callId, 703);
        Connection connection = (Connection) connections.remove(callId);
        // A connection that is already disconnected is only removed from the map; any other is
        // marked remote-ended and destroyed.
        if (connection != null && connection.getState() != Connection.STATE_DISCONNECTED) {
            connection.setDisconnected(new DisconnectCause(DisconnectCause.REMOTE));
            connection.destroy();
        }
    }

    /**
     * Ends each tracked call through endCall, which also removes it from the map.
     */
    public static void endAllCalls(MainActivity context) {
        Set keys = connections.keySet();
        for (String callId : (List<String>) CollectionsKt.toList(keys)) {
            endCall(context, callId);
        }
    }

    public static boolean wasCallEnded(Context context, String callId) {
        // An absent id reads as 0 and so counts as not ended.
        return context.getSharedPreferences("nuvlek_call_ends", Context.MODE_PRIVATE).getLong(callId, 0L) > System.currentTimeMillis();
    }

    public static void launchCallAction(NuvlekConnectionService service, String callId, String action) {
        callId.getClass();
        Intent intent = new Intent(service, MainActivity.class);
        // Same URI and extras as CallNotifications.createActionIntent, but started directly rather
        // than through a PendingIntent.
        intent.setData(Uri.parse("nuvlek://call/" + callId + "/" + action)).putExtra("nuvlek_call_action", action).putExtra("call_id", callId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            service.startActivity(intent);
            // A failure of startActivity is caught and discarded, so the caller gets no signal
            // either way.
        } catch (Throwable th) {
            new Result.Failure(th);
        }
    }

    /**
     * Returns true as soon as one connection is ringing; an empty map or no ringing connection
     * gives false.
     */
    public static boolean hasRingingConnection() {
        Collection values = connections.values();
        if (!values.isEmpty()) {
            Iterator iterator = values.iterator();
            while (iterator.hasNext()) {
                Object element = iterator.next();

                if (((Connection) element).getState() == Connection.STATE_RINGING) return true;
            }
        }
        return false;
    }
}
