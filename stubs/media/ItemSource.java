/*
 * Stand-in for the media picker's item source: it builds an item and says at which index it goes.
 */
package media;

public interface ItemSource {
    TrackItem createItem();

    int getIndex();
}
