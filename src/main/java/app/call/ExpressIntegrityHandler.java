/*
 * Takes the prepared token provider delivered by the warm-up task and builds an express token
 * request from the nonce and q3.k_2.i. It posts the request to the provider's service client and
 * watches the resulting task. A failure replies with params through ResultFailureListener kind 0.
 * A success passes the token through ProjectionCallback to TokenReplyHandler, which shares the
 * same params, handler, flag and result.
 */
package app.call;

import android.os.Handler;

import app.integrity.TokenReplyHandler;
import app.events.ProjectionCallback;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

/** Requests an express integrity token from a prepared token provider. */
public final class ExpressIntegrityHandler implements v8.l_2 {
    /**
     * Holds the request hash that AgeSignalsHandler computed from clientId and nonce, not the raw
     * nonce.
     */
    public final String nonce;
    public final x7.k_2 result;
    public final Handler handler;
    public final LinkedHashMap params;
    public final AtomicBoolean completed;

    public ExpressIntegrityHandler(String nonce, LinkedHashMap params, Handler handler, AtomicBoolean completed,
            x7.k_2 result) {
        this.nonce = nonce;
        this.params = params;
        this.handler = handler;
        this.completed = completed;
        this.result = result;
    }

    @Override
    public final Object e(final Object p1) {
        final o3.l_2 token = (o3.l_2) p1;
        final int serviceInit = q3.i.e;
        final q3.k_2 verdictOptOut = q3.k_2.i;
        if (verdictOptOut != null) {
            o3.o_2 options = new o3.o_2(nonce, verdictOptOut);
            final o3.m_2 requester = token.a;
            // The timeout and project number come from fields b and c of the provider object and
            // are passed unchanged into the request.
            final long timeoutMillis = token.b;
            final long cloudProjectNumber = token.c;
            final o3.i service = requester.a;
            Object[] logArgs = new Object[] { cloudProjectNumber };
            service.a.b("requestExpressIntegrityToken(%s)", logArgs);
            k3.i source = new k3.i();
            o3.f_2 request = new o3.f_2(service, source, options, timeoutMillis, cloudProjectNumber, source);
            q3.b_2 client = service.e;
            // The request runs on the client's handler and completes source's task, so the
            // listeners below fire once it finishes.
            q3.v post = new q3.v(client, source, source, request);
            client.a().post(post);
            ResultFailureListener failureListener = new ResultFailureListener(params, handler, completed, result, 0);
            k3.p_2 task = source.a;
            k3.o_2 executor = k3.j_2.a;
            task.d(executor, failureListener);
            TokenReplyHandler onToken = new TokenReplyHandler(params, handler, completed, result, 1);
            task.f(executor, new ProjectionCallback(9, onToken));
            return Unit.INSTANCE;
        }
        // When q3.k_2.i is null, this logs and returns null, and it sends no request and no reply.
        l4.m_2.o("Null verdictOptOut");
        return null;
    }

}
