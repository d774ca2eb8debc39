/*
 * Joins Kotlin function and property interfaces with one argument-less refresh callback.
 */
package app.listener;

import kotlin.jvm.internal.FunctionBase;
import kotlin.reflect.KProperty;

public interface Refreshable extends FunctionBase, KProperty {
    void refresh();
}
