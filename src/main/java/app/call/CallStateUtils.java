/*
 * Keeps a process-wide registry of telecom connections keyed by call id, plus the bookkeeping for
 * ending calls. endCall is the teardown path: it records a two-minute "recently ended" mark in the
 * nuvlek_call_ends preferences, cancels the call's notification and disconnects the connection,
 * and wasRecentlyEnded reads that mark back. The other methods query or act on connection states,
 * and launchCallAction turns a call action into an activity launch.
 */
package app.call;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telecom.Connection;
import android.telecom.DisconnectCause;

import app.bootstrap.NuvlekConnection;

import com.seldevex.nuvlek.MainActivity;
import com.seldevex.nuvlek.NuvlekConnectionService;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Result;
import kotlin.collections.CollectionsKt;

public abstract class CallStateUtils {

    /**
     * Call id to Connection. Being concurrent, it can be iterated elsewhere without throwing while
     * entries are added or removed.
     */
    public static final ConcurrentHashMap connections = new ConcurrentHashMap();
    public static final ConcurrentHashMap.KeySetView endedCallIds = ConcurrentHashMap.newKeySet();

    public static void activate(String callId) {
        Connection connection = (Connection)connections.get(callId);
        if (connection != null) {
            if (connection.getState() == Connection.STATE_RINGING) {
                connection.setActive();
            }
        }
    }

    /**
     * Returns the first connection, in map iteration order, that is active or holding; if that
     * first match is not a NuvlekConnection the result is null and later matches are not tried.
     */
    public static NuvlekConnection findActiveOrHeldCall() {
        Collection collection = connections.values();
        Object found = null;
        for (Object candidate : collection) {
            Connection connection = (Connection)candidate;
            if (connection.getState() != Connection.STATE_ACTIVE && connection.getState() != Connection.STATE_HOLDING) {
                continue;
            }
            found = candidate;
            break;
        }
        if (found instanceof NuvlekConnection) {
            return (NuvlekConnection)found;
        }
        return null;
    }

    public static void endCall(Context context, String callId) {
        Long expiry;
        context.getClass();
        endedCallIds.remove(callId);
        // Prunes before adding: after sorting with OrderComparator(1), positions 0 to 62 stay only
        // while their value is a Long later than now, and every position from 63 on is dropped.
        // With 70 entries the last seven go regardless, so at most 64 remain after the put.
        SharedPreferences sharedPreferences = context.getSharedPreferences("nuvlek_call_ends", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int index = 0;
        for (Object item : CollectionsKt.sortedWith(sharedPreferences.getAll().entrySet(), new OrderComparator(1))) {
            int next = index + 1;
            // index goes negative only after int overflow, which throwIndexOverflow reports by
            // throwing.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Map.Entry entry = (Map.Entry)item;
            if (index < 63) {
                Object value = entry.getValue();
                if (value instanceof Long) {
                    expiry = (Long)value;
                } else {
                    expiry = null;
                }
                long expiresAt = 0L;
                if (expiry != null) {
                    expiresAt = expiry.longValue();
                }
                if (expiresAt <= now) {
                    editor.remove((String)entry.getKey());
                }
            } else {
                editor.remove((String)entry.getKey());
            }
            index = next;
        }
        // The mark lasts 120000 ms, two minutes, from now; apply writes asynchronously.
        editor.putLong(callId, now + 120000).apply();
        ((NotificationManager)context.getSystemService("notification")).cancel(callId, 703);
        // The connection leaves the registry even when already disconnected; only then are
        // setDisconnected and destroy skipped.
        Connection connection = (Connection)connections.remove(callId);
        if (connection != null) {
            if (connection.getState() == Connection.STATE_DISCONNECTED) {
                return;
            }
            connection.setDisconnected(new DisconnectCause(DisconnectCause.REMOTE));
            connection.destroy();
        }
    }

    public static void endAllCalls(MainActivity activity) {
        Set set = connections.keySet();
        // Copied to a list first because endCall removes each id from connections while this loop
        // runs.
        Iterator iterator = CollectionsKt.toList(set).iterator();
        while (iterator.hasNext()) {
            String callId = (String)iterator.next();
            endCall(activity, callId);
        }
    }

    public static boolean wasRecentlyEnded(Context context, String callId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("nuvlek_call_ends", Context.MODE_PRIVATE);
        // A missing id reads as 0 and gives false; the result is true only until the stored expiry
        // passes.
        long endedUntil = sharedPreferences.getLong(callId, 0L);
        return endedUntil > System.currentTimeMillis();
    }

    public static void launchCallAction(NuvlekConnectionService service, String callId, String action) {
        callId.getClass();
        Intent intent = new Intent(service, MainActivity.class).setData(Uri.parse((new StringBuilder("nuvlek://call/")).append(callId).append("/").append(action).toString())).putExtra("nuvlek_call_action", action).putExtra("call_id", callId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            service.startActivity(intent);
        } catch (Throwable throwable) {
            // A failed launch is wrapped and dropped, so the caller never sees an exception from
            // startActivity.
            new Result.Failure(throwable);
        }
    }

    public static boolean hasRingingConnection() {
        Collection collection = connections.values();
        boolean ringing = false;
        if (!collection.isEmpty())
        {
            Iterator iterator = collection.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                Connection connection = (Connection)iterator.next();
                if (connection.getState() != Connection.STATE_RINGING)
                {
                    continue;
                }
                ringing = true;
                break;
            } while (true);
        }
        return ringing;
    }
}
