/*
 * Stand-in for the outside item type that ClassOrderComparator orders by class (type only).
 */
package items;

public interface Item {
}
