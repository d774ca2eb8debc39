/*
 * Function reference whose kind selects one of two four-argument builders bound to receiver. Kind
 * 0 creates a PlayerInstance for a PlayerRegistry from a listener, a PlayerFactory and options.
 * Any other kind runs a ConversionEngine's createPipeline, which assembles the ordered processing
 * steps for one input track. That pipeline shares per-track segment state from the engine's
 * SegmentStore, reads through an observed wrapper of the indexed input, and writes with a clock
 * built from the engine's time mapper.
 */
package app.media;

import android.content.Context;
import android.media.MediaFormat;

import com.google.android.gms.internal.mlkit_vision_face_bundled.rc_2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import base.MapEntry;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class PipelineFactory extends FunctionReferenceImpl implements base.Invocable {
    /**
     * 0 builds a player; any other value builds a conversion pipeline.
     */
    public final int kind;

    public PipelineFactory(final int arity, final Object receiver, final Class container, final String name, final String signature, final int flags, final int extra, final int kind) {
        super(arity, receiver, container, name, signature, flags);
        this.kind = kind;
    }

    public final Object invoke(Object first, Object second, Object third, Object fourth) {
        switch (this.kind) {
            case 0: {
                final Context context = (Context) first;
                final PlayerListener listener = (PlayerListener) second;
                final PlayerFactory playerFactory = (PlayerFactory) third;
                final PlayerOptions options = (PlayerOptions) fourth;

                context.getClass();
                playerFactory.getClass();
                options.getClass();
                player.PlayerRegistry registry = (player.PlayerRegistry) this.receiver;
                registry.getClass();
                // The factory's createDataSource supplies the media item, and PlayerInit receives
                // the same context, options and factory with kind 0.
                return new player.PlayerInstance(listener, playerFactory.createDataSource(), options, null, new player.PlayerInit(context, options, playerFactory, 0));
            }
            default: {
                tracks.TrackKind trackKind = (tracks.TrackKind) first;
                int index = ((Number) second).intValue();
                tracks.TrackState trackState = (tracks.TrackState) third;
                MediaFormat mediaFormat = (MediaFormat) fourth;
                trackKind.getClass();
                trackState.getClass();
                mediaFormat.getClass();
                engine.ConversionEngine conversionEngine = (engine.ConversionEngine) this.receiver;
                conversionEngine.logger.log(2, null, "createPipeline(" + trackKind + ", " + index + ", " + trackState + "), format=" + mediaFormat);
                segments.SegmentStore segmentStore = conversionEngine.segmentStore;
                segmentStore.getClass();
                LinkedHashMap cache = segmentStore.cache;
                // Segments are cached per (track kind, index) pair, so later pipelines for the
                // same input track reuse the same segment state; a missing entry is created and
                // stored before use.
                Object segment = cache.get(new MapEntry(trackKind, Integer.valueOf(index)));
                if (segment == null) {
                    segment = new segments.TrackSegment(index, segmentStore, trackKind);
                    cache.put(new MapEntry(trackKind, Integer.valueOf(index)), segment);
                }
                final state.SegmentState segmentState = (state.SegmentState) segment;
                List sourceList = conversionEngine.sources.forTrack(trackKind);
                // index picks the input among the sources for that track kind; an index past the
                // end of the list throws IndexOutOfBoundsException.
                final inputs.MediaInput mediaInput = (inputs.MediaInput) sourceList.get(index);
                final engine.EngineAction onRead = new engine.EngineAction(0, conversionEngine, trackKind);
                mediaInput.getClass();
                // Reads pass through ObservedInput, which is given an EngineAction of kind 0 for
                // this engine and track kind.
                final observed.ObservedInput observedInput = new observed.ObservedInput(mediaInput, onRead);
                final timing.TimeMapper timeMapper = conversionEngine.timeMapper;
                final codecsteps.SourceIndex sourceIndex = new codecsteps.SourceIndex(index, sourceList);
                final clocks.TrackClock trackClock = new clocks.TrackClock(timeMapper, sourceIndex);
                collections.EmptySeq empty = collections.EmptySeq.INSTANCE;
                pipelines.StepPipeline pipeline;
                // TrackState ordinals 0 and 1 give an empty pipeline named Empty, 2 copies samples
                // through, and 3 decodes and re-encodes. Any other ordinal throws
                // UnmatchedBranchException.
                switch (trackState.ordinal()) {
                    case 0:
                    case 1: {
                        pipeline = new pipelines.StepPipeline("Empty", empty);
                        break;
                    }
                    case 2: {
                        final String pipelineName = "PassThrough(" + trackKind + ")";
                        // Each then appends a step after the previous one, giving the order read,
                        // segment, format, write; requireNonNull fails if the input reports no
                        // format for this track kind.
                        pipeline = new pipelines.StepPipeline(pipelineName, (List) rc_2.a(new iosteps.ReaderStep(observedInput, trackKind), new iosteps.PassSegmentStep(trackKind, segmentState)).then(new iosteps.PassFormatStep(Objects.requireNonNull(mediaInput.formatFor(trackKind)))).then(new iosteps.WriterStep(trackClock, trackKind)).steps);
                        break;
                    }
                    case 3: {
                        codecs.CodecPool codecPool = conversionEngine.codecPool;
                        final audio.AudioProcessor stretcher = conversionEngine.stretcher;
                        final audio.AudioProcessor resampler = conversionEngine.resampler;
                        codecPool.getClass();
                        final int kindOrdinal = trackKind.ordinal();
                        // TrackKind ordinal 0 is handled as audio and 1 as video; any other kind
                        // throws.
                        if (kindOrdinal == 0) {
                            tracks.TrackKind audioKind = tracks.TrackKind.AUDIO;
                            // Audio runs read, decode with the input's audio format, segment,
                            // process with the stretcher and resampler against mediaFormat, encode
                            // from the codec pool, then write.
                            pipeline = new pipelines.StepPipeline("Audio", (List) rc_2.a(new iosteps.ReaderStep(observedInput, audioKind), new codecsteps.DecoderStep(Objects.requireNonNull(mediaInput.formatFor(audioKind)))).then(new codecsteps.SegmentStep(audioKind, segmentState)).then(new audiosteps.AudioStep(stretcher, resampler, mediaFormat)).then(new codecsteps.EncoderStep(codecPool, audioKind)).then(new iosteps.WriterStep(trackClock, audioKind)).steps);
                            break;
                        } else if (kindOrdinal == 1) {
                            // The video step order is left to VideoPipelineBuilder, which receives
                            // the same input, segment state, format, codec pool and clock.
                            videosteps.VideoPipelineBuilder videoBuilder = new videosteps.VideoPipelineBuilder(observedInput, segmentState, mediaFormat, codecPool, trackClock);
                            pipeline = new pipelines.StepPipeline("Video", (List) ((chains.StepChain) videoBuilder.build()).steps);
                            break;
                        } else {
                            throw new errors.UnmatchedBranchException();
                        }
                    }
                    default: {
                        throw new errors.UnmatchedBranchException();
                    }
                }
                return pipeline;
            }
        }
    }
}
