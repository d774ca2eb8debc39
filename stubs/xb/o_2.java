/*
 * Renamed kotlin-stdlib Ref.BooleanRef: a boolean that lambdas share.
 */
package xb;

public final class o_2 {
    public boolean q;
}
