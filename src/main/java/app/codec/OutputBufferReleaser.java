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

    /**
     * Releases the captured output buffer, passing the boolean argument on, then lowers the
     * decoder's output count by one.
     */
    @Override
    public final Object apply(Object obj) {

        boolean booleanValue = (Boolean) obj;

        Decoder component1 = this.decoder;

        component1.codec.releaseOutputBuffer(this.bufferIndex, booleanValue);

        Integer valueOf = Integer.valueOf(component1.getOutputCount() - 1);


            TaggedObject k = component1.outputCount;
            KProperty property = Decoder.delegatedProperties[1];

            // Each getClass() throws NullPointerException if its target is null, before the count
            // is written.
            k.getClass();
            property.getClass();

            k.value = valueOf;

            return Unit.INSTANCE;
    }
}
