/*
 * Stand-in for the outside deferred update that holds its target sink (type only).
 */
package ui;

public final class DeferredUpdate {
    public Object target;
}
