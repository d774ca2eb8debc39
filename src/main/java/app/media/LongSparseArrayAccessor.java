/*
 * Wraps a LongSparseArray as a bound reference to its get(long) method and defines equality and
 * hashing through that reference.
 */
package app.media;

import android.util.LongSparseArray;

public final class LongSparseArrayAccessor implements reflect.FunctionAdapter {
    public final LongSparseArray sparseArray;

    public LongSparseArrayAccessor(LongSparseArray sparseArray) {
        this.sparseArray = sparseArray;
    }

    @Override
    public final reflect.FunctionRef getFunction() {
        // Builds a new FunctionRef on every call, bound to sparseArray with arity 1.
        return new reflect.FunctionRef(1, this.sparseArray, LongSparseArray.class, "get", "get(J)Ljava/lang/Object;", 0, 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LongSparseArrayAccessor) {
            // Two accessors are equal when the references they build compare equal; an object of
            // any other type is unequal.
            return getFunction().equals(((reflect.FunctionAdapter) obj).getFunction());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getFunction().hashCode();
    }
}
