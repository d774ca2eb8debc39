/*
 * Builds a TaggedObject with constructor argument 2 and keeps no fields of its own.
 */
package app.codec;

import core.TaggedObject;

public final class DecoderHandler extends TaggedObject {

    public DecoderHandler(Decoder decoder) {
        super(2);
    }

}
