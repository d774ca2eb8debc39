/*
 * Stand-in for the media picker's selection task: it points at the owner whose state holds the
 * selection.
 */
package media;

public final class SelectionTask {
    public static final class Owner {
        public Object state;
    }

    public final Owner owner;

    public SelectionTask(Owner owner) {
        this.owner = owner;
    }
}
