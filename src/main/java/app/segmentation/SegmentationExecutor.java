package app.segmentation;

import core.ModelTask;

import detector.CloseableDetector;
import segmenter.ImageSegmenter;

import java.util.concurrent.Executor;

/**
 * Adds no behavior of its own; pairs a segmentation model task with the executor it runs on.
 */
public final class SegmentationExecutor extends CloseableDetector implements ImageSegmenter {
    /**
     * Creates and initializes an instance of a detector.
     *
     * @param detector the underlying detector object.
     * @param executor the detector's executor object.
     */
    public SegmentationExecutor(ModelTask detector, Executor executor) {
        super(detector, executor);
    }
}
