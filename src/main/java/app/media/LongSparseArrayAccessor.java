/*
 * Wraps a LongSparseArray as a bound reference to its get(long) method and defines equality and
 * hashing through that reference.
 */
package app.media;

import android.util.LongSparseArray;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class LongSparseArrayAccessor implements FunctionAdapter {
    public final LongSparseArray sparseArray;

    public LongSparseArrayAccessor(LongSparseArray sparseArray) {
        this.sparseArray = sparseArray;
    }

    @Override
    public final FunctionReferenceImpl getFunctionDelegate() {
        // Builds a new FunctionReferenceImpl on every call, bound to sparseArray with arity 1.
        return new FunctionReferenceImpl(1, this.sparseArray, LongSparseArray.class, "get", "get(J)Ljava/lang/Object;", 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LongSparseArrayAccessor) {
            // Two accessors are equal when the references they build compare equal; an object of
            // any other type is unequal.
            return getFunctionDelegate().equals(((FunctionAdapter) obj).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
