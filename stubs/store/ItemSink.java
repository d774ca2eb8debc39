/*
 * Stand-in for the outside sink that a deferred update puts an item into (type only).
 */
package store;

public interface ItemSink {
    void put(int index, Object item);
}
