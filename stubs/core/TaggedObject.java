/*
 * Stand-in for the outside merged base of the decoder's property delegate (type only: it keeps
 * its tag).
 */
package core;

public class TaggedObject {
    public final int tag;

    public TaggedObject(int tag) {
        this.tag = tag;
    }
}
