/*
 * Renamed kotlin-stdlib Ref.ObjectRef: a reference that lambdas share.
 */
package xb;

public final class CallbackSlot {
    public Object value;
}
