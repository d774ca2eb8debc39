/*
 * Converts an age-signals result into a reply map with the keys status, age_lower and age_upper.
 * If the resource holds a positive cloud project number and the status is VERIFIED, it warms up an
 * integrity token provider before replying. Otherwise it replies with the map at once. A SHA-256
 * request hash built from clientId and nonce goes to ExpressIntegrityHandler, which runs once the
 * chained task succeeds. If the task fails, ResultFailureListener replies with the map built so
 * far. The handler, completed flag and result travel unchanged down every path, so each path
 * replies to the same target.
 */
package app.call;

import android.content.Context;
import android.os.Handler;

import app.billing.ResultReplier;
import app.events.ProjectionCallback;
import app.text.ByteFormatter;

import com.seldevex.nuvlek.MainActivity;
import com.seldevex.nuvlek.R;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

/**
 * Turns an age signals result into a reply map. For verified users with a
 * configured cloud project number, an express integrity token is requested
 * before replying.
 */
public final class AgeSignalsHandler implements v8.l_2 {

    /**
     * Used as the Context for the resource lookup and for reaching the application context.
     */
    public final MainActivity activity;

    public final String clientId;

    public final String nonce;

    public final Handler handler;

    public final AtomicBoolean completed;

    public final x7.k_2 result;

    public AgeSignalsHandler(MainActivity activity, String clientId, String nonce, Handler handler,
            AtomicBoolean completed, x7.k_2 result) {
        this.activity = activity;
        this.clientId = clientId;
        this.nonce = nonce;
        this.handler = handler;
        this.completed = completed;
        this.result = result;
    }

    @Override
    public final Object e(final Object p1) {
        try {
            Context context = activity;
            m3.d_2 signals = (m3.d_2) p1;
            Integer code = signals.a;
            String status;
            // Codes map as 0 to VERIFIED, 1 to SUPERVISED, 2 to approval pending, 3 to approval
            // denied and 5 to DECLARED. Null, 4 and any other value give UNKNOWN.
            if (code != null && code.intValue() == 0) {
                status = "VERIFIED";
            } else if (code != null && code.intValue() == 1) {
                status = "SUPERVISED";
            } else if (code != null && code.intValue() == 2) {
                status = "SUPERVISED_APPROVAL_PENDING";
            } else if (code != null && code.intValue() == 3) {
                status = "SUPERVISED_APPROVAL_DENIED";
            } else if (code != null && code.intValue() == 5) {
                status = "DECLARED";
            } else {
                status = "UNKNOWN";
            }
            Integer ageLower = signals.b;
            // A missing lower bound becomes 18 only for VERIFIED. For example, code 1 with no
            // lower bound leaves age_lower null, and the map stores that null.
            if (ageLower == null) {
                ageLower = status.equals("VERIFIED") ? Integer.valueOf(18) : null;
            }
            // LinkedHashMap keeps the keys in insertion order (status, age_lower, age_upper) for
            // whoever reads the reply.
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("status", status);
            map.put("age_lower", ageLower);
            map.put("age_upper", signals.c);
            String projectNumber = context.getString(R.string.nuvlek_cloud_project_number);
            // A null, zero or negative project number, or any status other than VERIFIED, skips
            // the integrity step and replies straight away.
            Long cloudProjectNumber = e9.k_2.b(projectNumber);
            if (cloudProjectNumber != null && cloudProjectNumber > 0L && status.equals("VERIFIED")) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                // The hash input joins a fixed prefix, clientId and nonce with colons. For
                // example, clientId c1 and nonce n9 give the prefix followed by c1:n9.
                byte[] bytes = ("nuvlek-age:" + clientId + ":" + nonce).getBytes(e9.a_2.a);
                byte[] hashed = digest.digest(bytes);
                // The 32-byte digest is formatted into the string that later becomes the token
                // request's hash.
                String requestHash = l8.g_2.g(hashed, "", new ByteFormatter(8), 30);
                b5.c_2 component;
                // Creates the shared component at most once under the class lock, so concurrent
                // callers reuse the same instance.
                synchronized (o3.b_2.class) {
                    if (o3.b_2.a == null) {
                        Context applicationContext = context.getApplicationContext();
                        // Prefers the application context so the cached component does not keep
                        // the activity alive, and falls back to the activity when that context is
                        // null.
                        Context base = applicationContext != null ? applicationContext : context;
                        o3.b_2.a = new b5.c_2(base, 20);
                    }
                    component = o3.b_2.a;
                }
                o3.c_2 manager = (o3.c_2) ((q3.l_2) component.k).c();
                long projectNumberValue = cloudProjectNumber;
                // Flags of the request properties that are set
                byte setFlags = (byte) ((byte) 2 | 1);
                if (setFlags != 3) {
                    StringBuilder builder = new StringBuilder();
                    if ((setFlags & 1) == 0) {
                        builder.append(" cloudProjectNumber");
                    }
                    if ((setFlags & 2) == 0) {
                        builder.append(" webViewRequestMode");
                    }
                    l4.m_2.p("Missing required properties:".concat(builder.toString()));
                    return null;
                }
                o3.n_2 prepareRequest = new o3.n_2(projectNumberValue);
                o3.i service = manager.a;
                Object[] logArgs = {cloudProjectNumber};
                service.a.b("warmUpIntegrityToken(%s)", logArgs);
                k3.i source = new k3.i();
                // The warm-up work is posted to the service client's handler, and it completes
                // source's task.
                o3.e_2 warmUp = new o3.e_2(service, source, projectNumberValue, source);
                q3.b_2 client = service.e;
                q3.v post = new q3.v(client, source, source, warmUp);
                client.a().post(post);
                // The warm-up task is chained into a further task built from the manager and
                // prepareRequest. Both listeners attach to that chained task.
                k3.p_2 task = source.a.n(new l2.k_2(5, manager, prepareRequest));
                // Kind 1 marks this as the warm-up listener. On failure it replies with the map
                // without a token.
                ResultFailureListener failureListener = new ResultFailureListener(map, handler, completed, result, 1);
                k3.o_2 executor = k3.j_2.a;
                task.d(executor, failureListener);
                ExpressIntegrityHandler onProvider = new ExpressIntegrityHandler(requestHash, map, handler, completed, result);
                // On success the chained result reaches ExpressIntegrityHandler, which requests
                // the token using requestHash.
                task.f(executor, new ProjectionCallback(11, onProvider));
            } else {
                // With no integrity step, the reply goes out immediately with the map as built.
                ResultReplier.reply(handler, completed, result, map);
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Passes on any throwable unwrapped, including a checked one from
            // MessageDigest.getInstance.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause. The
        // RuntimeException return type exists only so callers can write throw rethrow(...).
        throw (T) thrown;
    }

}
