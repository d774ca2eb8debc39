/*
 * Subclass of reflect.FunctionRef marked base.Invocable that adds no behaviour; its constructor
 * forwards all seven arguments unchanged and in order.
 */
package app.media;

public final class ReflectionFunction extends reflect.FunctionRef implements base.Invocable {

    public ReflectionFunction(final int value, final Object contextEventManager, final Class thisRef, final String coroutineScope, final String descriptor, final int playerManager, final int messageManager) {
        super(value, contextEventManager, thisRef, coroutineScope, descriptor, playerManager, messageManager);
    }
}
