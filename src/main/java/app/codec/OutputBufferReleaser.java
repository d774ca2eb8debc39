/*
 * Returns a decoder's output buffer at a fixed index to its codec when applied, then lowers the
 * decoder's output count by one. The Boolean argument is passed to releaseOutputBuffer as the
 * render flag. The new count is written into the decoder's outputCount holder, and Unit is
 * returned so the object can serve as a unary function.
 */
package app.codec;

import core.TaggedObject;

import function.UnaryFunction;

import kotlin.Unit;
import kotlin.reflect.KProperty;

import lambda.LambdaBase;

public final class OutputBufferReleaser extends LambdaBase implements UnaryFunction {

    public final Decoder decoder;
    public final int bufferIndex;

    public OutputBufferReleaser(Decoder decoder, int bufferIndex) {
        super(1);
        this.decoder = decoder;
        this.bufferIndex = bufferIndex;
    }

    @Override
    public final Object apply(Object render) {

        // The cast and unboxing throw before anything is released if the argument is null or not a
        // Boolean.
        boolean renderValue = (Boolean) render;

        decoder.codec.releaseOutputBuffer(this.bufferIndex, renderValue);

        // The count is derived from the current value, so 3 outstanding outputs become 2; calls
        // from more than one thread can race on this read and write.
        Integer count = Integer.valueOf(decoder.getOutputCount() - 1);


            TaggedObject outputCount = decoder.outputCount;
            KProperty property = Decoder.delegatedProperties[1];

            // getClass() throws NullPointerException if the property is null, before the count
            // is written.
            property.getClass();

            outputCount.value = count;

            return Unit.INSTANCE;
    }
}
