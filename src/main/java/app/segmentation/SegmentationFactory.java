/*
 * Turns a ModelSource into a new SegmentationProcessor bound to the stored MlContext and to the
 * logger from EventLoggerProvider.get().
 */
package app.segmentation;

import core.MlContext;
import core.TaggedObject;

import telemetry.EventLoggerProvider;

import config.ModelSource;

public final class SegmentationFactory extends TaggedObject {

    public final MlContext graph;

    public SegmentationFactory(MlContext graph) {
        super(0);
        this.graph = graph;
    }

    @Override
    public final java.lang.Object create(java.lang.Object obj) {
        // A non-ModelSource argument fails here with ClassCastException.
        ModelSource modelSource = (ModelSource) obj;

        return new SegmentationProcessor(this.graph, modelSource, EventLoggerProvider.get());
    }
}
