/*
 * Renamed kotlin-stdlib FunctionAdapter: an object that stands for a function reference.
 */
package reflect;

import kotlin.Function;

public interface FunctionAdapter extends kotlin.jvm.internal.FunctionAdapter {
    FunctionRef getFunction();

    @Override
    default Function<?> getFunctionDelegate() {
        return getFunction();
    }
}
