/*
 * Renamed kotlin-stdlib Ref.ObjectRef: a reference that lambdas share.
 */
package xb;

public final class q_2 {
    public Object q;
}
