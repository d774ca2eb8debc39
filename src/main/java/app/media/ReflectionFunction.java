/*
 * Subclass of FunctionReferenceImpl marked base.Invocable that adds no behaviour; its constructor
 * forwards the first six arguments unchanged and in order and leaves the seventh unused.
 */
package app.media;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ReflectionFunction extends FunctionReferenceImpl implements base.Invocable {

    public ReflectionFunction(final int value, final Object contextEventManager, final Class thisRef, final String coroutineScope, final String descriptor, final int playerManager, final int messageManager) {
        super(value, contextEventManager, thisRef, coroutineScope, descriptor, playerManager);
    }
}
