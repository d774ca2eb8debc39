/*
 * Renamed kotlin-stdlib Ref.BooleanRef: a boolean that lambdas share.
 */
package xb;

public final class CancelFlag {
    public boolean value;
}
