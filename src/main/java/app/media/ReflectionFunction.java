/*
 * Subclass of FunctionReferenceImpl marked base.Invocable that adds no behaviour; its constructor
 * forwards the first six arguments unchanged and in order and leaves the seventh unused.
 */
package app.media;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ReflectionFunction extends FunctionReferenceImpl implements base.Invocable {

    public ReflectionFunction(final int arity, final Object receiver, final Class owner, final String name, final String signature, final int flags, final int extra) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
