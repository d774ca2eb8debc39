/*
 * Stand-in for the media picker's selection state: its controller and the last selected name.
 */
package media;

public final class SelectionState {
    public SelectionController controller;
    public String selectedName;
}
