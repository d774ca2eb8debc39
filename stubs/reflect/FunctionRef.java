/*
 * Renamed kotlin-stdlib FunctionReferenceImpl: a bound or unbound reference to a named function.
 */
package reflect;

import kotlin.jvm.internal.FunctionReferenceImpl;

public class FunctionRef extends FunctionReferenceImpl {
    /**
     * extra is the merged subclasses' own number; the reference itself does not use it.
     */
    public FunctionRef(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
