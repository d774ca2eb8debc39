/*
 * Runs on-device image segmentation through a GraphRunner and reports metrics for each graph run.
 * load() builds and initializes the runner with "input_frames" and "output_frames" streams, and
 * release() closes it. Between those calls, run() turns an InputImage into a timestamped bitmap or
 * direct-buffer input. It sends a "seq_id" packet and then the frame, and wraps the returned mask
 * in a SegmentationResult. run() needs load() first, because it rejects a null runner. The
 * firstFrame and sequenceId fields link the calls: load and close events go through logEvent, and
 * recordMetrics reports cold start and latency.
 */
package app.segmentation;

import app.events.GraphRunner;

import transport.LogEvent;
import transport.ProjectionOptions;

import runtime.RunConfig;

import payload.EventPayload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.util.Log;

import app.billing.RunnerFactory;

import logging.EventBuilder;
import logging.LatencyCallback;
import logging.LatencyReporter;
import logging.LogTask;
import logging.StatsTask;

import core.BackgroundExecutor;
import core.MlContext;
import core.ModelTask;

import com.google.android.gms.internal.mlkit_vision_mediapipe.n2_2;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhp;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhu;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhv;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhx;
import com.google.mlkit.vision.mediapipe.utils.ImageConvertNativeUtils;

import telemetry.ArraySequence;
import telemetry.ErrorCode;
import telemetry.EventLogger;
import telemetry.EventName;
import telemetry.ImageInfo;
import telemetry.InferenceEvent;
import telemetry.InferenceStats;
import telemetry.InputFormat;
import telemetry.ModelKind;
import telemetry.ModelRunner;
import telemetry.RunnerOptions;
import telemetry.SegmentationEvent;

import image.InputImage;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import support.CallRecord;
import support.Preconditions;
import support.UsageReport;

import graph.BitmapInput;
import graph.BooleanOption;
import graph.BufferInput;
import graph.DefaultOption;
import graph.GraphConfig;
import graph.GraphSession;

import output.SegmentationMask;

import segmenter.SegmentationResult;

import config.ModelSource;

import imaging.ProjectionService;

import errors.DetectionException;

public final class SegmentationProcessor extends ModelTask {


    /**
     * Supplies the application context and is passed to every GraphConfig.
     */
    public final MlContext owner;
    /**
     * Model description derived from options and attached to every logged event.
     */
    public final ModelRunner metadata;
    /**
     * True from construction or release() until the first successful run, and reported as the
     * cold-start flag.
     */
    public boolean firstFrame = true;
    /**
     * Null before load() and after release(); run() rejects a null runner.
     */
    public GraphRunner graphRunner;
    /**
     * Bumped each time load() builds a new runner and sent as "seq_id" before each frame, so the
     * first load gives 1 and a load after release() gives 2.
     */
    public int sequenceId = 0;

    public final EventLogger eventLogger;
    /**
     * Throttles the latency reports sent at the end of recordMetrics.
     */
    public final LatencyReporter latencyTracker;

    public final ModelSource options;

    public SegmentationProcessor(MlContext owner, ModelSource options, EventLogger eventLogger) {
        this.owner = owner;
        this.options = options;
        // Metadata is derived once here, so later logs describe the options given at construction.
        metadata = RunnerFactory.create(options);
        this.eventLogger = eventLogger;

        Context context = owner.getApplicationContext();
        this.latencyTracker = new LatencyReporter(context, 2);
    }

    @Override
    public final synchronized void load() {

        // Repeated calls are no-ops while a runner exists, so sequenceId changes only when a new
        // runner is built.
        if (graphRunner == null) {
            sequenceId++;
            logEvent(EventName.ON_DEVICE_SEGMENTATION_LOAD);
            HashMap hashMap = new HashMap();
            // "use_optimal_output_mask_size" follows options; "combine_with_previous_ratio" takes
            // the default option value.
            hashMap.put("combine_with_previous_ratio", new DefaultOption());
            hashMap.put("use_optimal_output_mask_size", new BooleanOption(options.useOptimalMaskSize));

            ArraySequence inputs = new ArraySequence(1, new Object[]{"input_frames"});

            ArraySequence outputs = new ArraySequence(1, new Object[]{"output_frames"});

            GraphConfig config = new GraphConfig(owner, inputs, outputs, hashMap);

            GraphRunner runner = new GraphRunner(config);

            // The runner is stored before initialize(); if its session is still null later, run()
            // initializes it again.
            graphRunner = runner;

            runner.initialize();
        }
    }

    @Override
    public final synchronized void release() {

        GraphRunner runner = graphRunner;

        if (runner != null) {

            runner.close();
            graphRunner = null;

            // The close event is logged only when a runner existed, but firstFrame is reset either
            // way, so the next successful run reports a cold start.
            logEvent(EventName.ON_DEVICE_SEGMENTATION_CLOSE);
        }

        firstFrame = true;
    }

    @Override
    public final Object run(InputImage inputImage) {
        try {

            // Start of the cost measurement in elapsedRealtime milliseconds; recordMetrics
            // subtracts it from a later reading.
            long elapsedRealtime = SystemClock.elapsedRealtime();

            // A non-null result is copied into a direct buffer below; null selects the bitmap or
            // format conversion path.
            byte[] bytes = ImageConvertNativeUtils.a(inputImage);

            int width = inputImage.width;
            int height = inputImage.height;

            // Microseconds since boot, so 5,000,000,000 ns becomes 5,000,000 µs; the same value
            // stamps both the seq_id packet and the frame.
            long timestampUs = SystemClock.elapsedRealtimeNanos() / 1000L;

            Object mediaPipeInput;

            if (bytes == null) {

                Bitmap inputBitmap = inputImage.bitmap;
                Bitmap bitmap;

                // An attached bitmap is used whatever the image's format value says.
                if (inputBitmap != null) {
                    bitmap = ProjectionService.transform(inputBitmap, 0, inputImage.width, inputImage.height);
                } else {
                    int format = inputImage.format;

                    switch (format) {
                        case -1: {
                            Bitmap source = inputImage.bitmap;
                            Preconditions.checkNotNull(source);
                            bitmap = ProjectionService.transform(source, 0, inputImage.width, inputImage.height);
                            break;
                        }
                        case ImageFormat.NV21: {
                            ByteBuffer byteBuffer = inputImage.byteBuffer;
                            Preconditions.checkNotNull(byteBuffer);

                            byte[] data;
                            // The backing array is used without a copy only when it starts at
                            // offset 0.
                            if (byteBuffer.hasArray() && byteBuffer.arrayOffset() == 0) {
                                data = byteBuffer.array();
                            } else {
                                ((Buffer) byteBuffer).rewind();
                                int limit = byteBuffer.limit();
                                data = new byte[limit];
                                byteBuffer.get(data, 0, limit);
                            }

                            // The raw bytes are encoded, decoded back into a Bitmap, then
                            // transformed at the decoded size with argument 0.
                            byte[] encoded = ProjectionService.encode(data, inputImage.width, inputImage.height);

                            Bitmap decoded = BitmapFactory.decodeByteArray(encoded, 0, encoded.length);

                            bitmap = ProjectionService.transform(decoded, 0, decoded.getWidth(), decoded.getHeight());
                            break;
                        }
                        case ImageFormat.YUV_420_888:
                            // A YUV_420_888 image without a bitmap carries no planes to convert
                            // here, so it is rejected like other unsupported formats.
                            throw new DetectionException("Unsupported image format", 13);
                        // YV12 is converted with flag true, then follows the same encode and decode
                        // path as NV21.
                        case ImageFormat.YV12: {
                            ByteBuffer yv12Buffer = inputImage.byteBuffer;
                            Preconditions.checkNotNull(yv12Buffer);

                            byte[] encoded = ProjectionService.encode(ProjectionService.convert(yv12Buffer, true).array(), inputImage.width, inputImage.height);

                            Bitmap decoded = BitmapFactory.decodeByteArray(encoded, 0, encoded.length);

                            bitmap = ProjectionService.transform(decoded, 0, decoded.getWidth(), decoded.getHeight());
                            break;
                        }
                        default:

                            // Any other format, including NV16, is rejected with code 13.
                            throw new DetectionException("Unsupported image format", 13);
                    }
                }

                mediaPipeInput = new BitmapInput(timestampUs, bitmap);
            } else {
                // The native bytes are copied into a direct buffer; rewind resets the position
                // from the end to 0, so the consumer sees every byte.
                ByteBuffer directBuffer = ByteBuffer.allocateDirect(bytes.length);

                directBuffer.put(bytes);

                ((Buffer) directBuffer).rewind();

                mediaPipeInput = new BufferInput(timestampUs, width, height, directBuffer);
            }

            ModelSource modelSource = options;
            // Throws NullPointerException if options is null.
            modelSource.getClass();

            GraphRunner runner = graphRunner;

            Preconditions.checkNotNull(runner);

            int sequenceId = this.sequenceId;

            // A closed runner rejects input with code 13 even though graphRunner is still set.
            if (((AtomicBoolean) runner.closed).get()) {

                throw new DetectionException("close() already called, can't send any more inputs.", 13);
            }

            GraphSession session = (GraphSession) runner.session;
            // The session is created on demand, covering a runner whose initialize() has not
            // produced one.
            if (session == null) {

                runner.initialize();
            }

            GraphSession currentSession = (GraphSession) runner.session;

            Preconditions.checkNotNull(currentSession);

            zzhx packetCreator = currentSession.packetCreator;
            Preconditions.checkNotNull(packetCreator);

            // The sequence id packet goes out on "seq_id" at the frame's timestamp, before the
            // frame itself.
            zzhv sequencePacket = packetCreator.zzd(sequenceId);

            try {

                zzhp packetSender = currentSession.packetSender;
                Preconditions.checkNotNull(packetSender);

                packetSender.zzc("seq_id", sequencePacket, timestampUs);
            } catch (zzhu error) {

                // A send failure is logged and rethrown as DetectionException code 13; this
                // happens outside the inner try, so no metrics are recorded for it.
                sequencePacket.zze();

                Log.e("e", "Mediapipe error: ", error);

                String message = String.valueOf(error.getMessage());

                throw new DetectionException("Mediapipe failed with message: ".concat(message), 13);
            }

            // Only a DetectionException from here on is recorded as MEDIAPIPE_ERROR; any other
            // throwable skips metrics and reaches the outer rethrow.
            try {
                GraphRunner activeRunner = graphRunner;

                Preconditions.checkNotNull(activeRunner);

                ArraySequence inputs = new ArraySequence(1, new Object[]{mediaPipeInput});

                RunConfig runConfig = new RunConfig(10);

                Object output;

                if (((AtomicBoolean) activeRunner.closed).get()) {

                    throw new DetectionException("close() already called, can't send any more inputs.", 13);
                }

                GraphSession pendingSession = (GraphSession) activeRunner.session;

                if (pendingSession == null) {

                    activeRunner.initialize();
                }

                n2_2 trace = n2_2.d("MediaPipeGraphRunner#run");

                trace.a();

                try {
                    GraphSession runSession = (GraphSession) activeRunner.session;

                    Preconditions.checkNotNull(runSession);

                    output = runSession.run(inputs, runConfig);
                } catch (Throwable failure) {
                    // On failure the trace is still closed, and any close error is attached as
                    // suppressed, so the original failure is the one rethrown.
                    try {
                        trace.close();
                    } catch (Throwable closeFailure) {

                        failure.addSuppressed(closeFailure);
                    }

                    throw failure;

                }

                trace.close();

                // A ClassCastException here is not a DetectionException, so it is rethrown without
                // metrics.
                SegmentationMask mask = (SegmentationMask) output;


                recordMetrics(ErrorCode.NO_ERROR, inputImage, elapsedRealtime);

                // Cleared after recordMetrics, so the first successful frame is still reported
                // with coldStart true.
                firstFrame = false;


                return new SegmentationResult(mask);
            } catch (DetectionException mediaPipeException) {


                recordMetrics(ErrorCode.MEDIAPIPE_ERROR, inputImage, elapsedRealtime);

                throw mediaPipeException;
            }
        } catch (Throwable thrown) {
            // Passes the original throwable on unchanged, including checked ones, since run
            // declares none.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Sends up to three reports: a rate-limited inference log, a stats task on every call, and a
     * latency report throttled by latencyTracker. startTimeMs must come from
     * SystemClock.elapsedRealtime().
     */
    public final void recordMetrics(ErrorCode taskErrorCode, InputImage inputImage, long startTimeMs) {

            long costTimeMs = SystemClock.elapsedRealtime() - startTimeMs;


            EventName inferenceEventName = EventName.ON_DEVICE_SEGMENTATION_INFERENCE;
            long logTimeMs = SystemClock.elapsedRealtime();

            // The log time is stored after shouldLog approves, so the next check for this event
            // name sees it.
            if (eventLogger.shouldLog(inferenceEventName, logTimeMs)) {

                eventLogger.lastLogTimes.put(inferenceEventName, logTimeMs);

                EventBuilder event = new EventBuilder();

                event.type = ModelKind.TYPE_THICK;

                RunnerOptions runnerOptions = new RunnerOptions();


                EventBuilder stats = new EventBuilder();

                // Clearing the sign bit keeps the stored duration non-negative; 42 stays 42.
                stats.durationMs = costTimeMs & Long.MAX_VALUE;
                stats.type = taskErrorCode;

                // Carries the cold-start flag, which is true until run() clears it after the first
                // success.
                stats.coldStart = firstFrame;
                stats.flag = Boolean.TRUE;
                stats.detail = true;

                runnerOptions.result = new InferenceStats(stats);

                int imageFormat = inputImage.format;

                int imageSize;
                // The size is the bitmap's allocation bytes for -1, the buffer limit for NV21 and
                // YV12, and 0 for unlisted formats.
                if (imageFormat == -1) {
                    Bitmap imageBitmap = inputImage.bitmap;
                    Preconditions.checkNotNull(imageBitmap);
                    imageSize = imageBitmap.getAllocationByteCount();
                } else {
                    if (imageFormat != ImageFormat.NV21 && imageFormat != ImageFormat.YV12) {
                        if (imageFormat == ImageFormat.YUV_420_888) {

                            Preconditions.checkNotNull(null);
                            throw null;
                        } else {

                            imageSize = 0;
                        }
                    } else {

                        ByteBuffer imageBuffer = inputImage.byteBuffer;
                        Preconditions.checkNotNull(imageBuffer);
                        imageSize = imageBuffer.limit();
                    }
                }

                EventPayload eventPayload = new EventPayload(11, false);


                InputFormat inputFormat;
                if (imageFormat == -1) {

                    inputFormat = InputFormat.BITMAP;
                } else if (imageFormat == ImageFormat.NV16) {
                    inputFormat = InputFormat.NV16;
                } else if (imageFormat == ImageFormat.NV21) {
                    inputFormat = InputFormat.NV21;
                } else if (imageFormat == ImageFormat.YUV_420_888) {
                    inputFormat = InputFormat.YUV_420_888;
                } else if (imageFormat == ImageFormat.YV12) {
                    inputFormat = InputFormat.YV12;
                } else {
                    inputFormat = InputFormat.UNKNOWN_FORMAT;
                }

                eventPayload.format = inputFormat;

                // Clearing the sign bit keeps the reported size non-negative.
                eventPayload.size = imageSize & Integer.MAX_VALUE;

                runnerOptions.input = new ImageInfo(eventPayload);

                runnerOptions.model = metadata;


                event.detail = new SegmentationEvent(runnerOptions);

                LogEvent logRecord = new LogEvent(event, 0);


                String sourceName = eventLogger.getSourceName();

                // Built and sent on the background executor, so run() does not wait for logging.
                BackgroundExecutor.INSTANCE.execute(new LogTask(eventLogger, logRecord, inferenceEventName, sourceName, 2));
            }


            // Unlike the log above, this summary is queued on every call; result carries the error
            // code and input the cold-start flag.
            RunnerOptions summary = new RunnerOptions();
            summary.model = metadata;
            summary.result = taskErrorCode;
            summary.input = firstFrame;
            InferenceEvent inferenceEvent = new InferenceEvent(summary);
            ProjectionOptions projectionOptions = new ProjectionOptions(13);


            BackgroundExecutor.INSTANCE.execute(new StatsTask(eventLogger, inferenceEvent, costTimeMs, projectionOptions));

        long currentTimeMillis = System.currentTimeMillis();

        // Wall-clock start time is estimated by subtracting the cost, so a now of 1,000,500 ms
        // with a cost of 500 ms gives 1,000,000 ms.
        long requestTime = currentTimeMillis - costTimeMs;




        int errorCode = taskErrorCode.code;
        LatencyReporter reporter = latencyTracker;

        // Locking the reporter keeps the check on lastReportTime and the send together for
        // concurrent callers.
        synchronized (reporter) {

            AtomicLong lastReportTime = reporter.lastReportTime;

            // A lastReportTime of -1 lets the first report go out at once.
            long reportTimeMs = SystemClock.elapsedRealtime();

            // Report latency at most once every 30 minutes.
            if (lastReportTime.get() == -1 || reportTimeMs - reporter.lastReportTime.get() > 1800000) {

                // lastReportTime is not written here; the LatencyCallback added to the send result
                // receives reportTimeMs.
                reporter.client.log(new UsageReport(0,

                        Arrays.asList(new CallRecord(24314, errorCode, 0, requestTime, currentTimeMillis, null, null, 0, -1))))
                        .addListener(new LatencyCallback(reporter, reportTimeMs, 2));
            }
        }
    }

    /**
     * Builds an event carrying only the thick model type and metadata, and queues it with no
     * shouldLog rate check.
     */
    public final void logEvent(EventName event) {

        EventBuilder builder = new EventBuilder();

        builder.type = ModelKind.TYPE_THICK;

        RunnerOptions runnerOptions = new RunnerOptions();

        runnerOptions.model = metadata;


        builder.detail = new SegmentationEvent(runnerOptions);

        LogEvent logRecord = new LogEvent(builder, 0);

        String sourceName = eventLogger.getSourceName();


        BackgroundExecutor.INSTANCE.execute(new LogTask(eventLogger, logRecord, event, sourceName, 2));
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast lets the compiler treat any throwable as T, and erasure removes the
        // check at runtime; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
