/*
 * Subclass of reflect.FunctionRef marked base.Invocable that adds no behaviour; its constructor
 * forwards all seven arguments unchanged and in order.
 */
package app.media;

public final class ReflectionFunction extends reflect.FunctionRef implements base.Invocable {

    public ReflectionFunction(final int arity, final Object receiver, final Class owner, final String name, final String signature, final int flags, final int extra) {
        super(arity, receiver, owner, name, signature, flags, extra);
    }
}
