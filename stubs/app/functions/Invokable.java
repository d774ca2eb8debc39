/*
 * Renamed kotlin-stdlib Function1: a callback of one argument.
 */
package app.functions;

import kotlin.jvm.functions.Function1;

public interface Invokable extends Function1<Object, Object> {
}
