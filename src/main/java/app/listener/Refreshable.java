package app.listener;

import kotlin.reflect.KProperty;

import functions.FunctionBase;

/**
 * Combines a Kotlin function and property reference with a refresh hook.
 */
public interface Refreshable extends FunctionBase, KProperty {
    void refresh();
}
