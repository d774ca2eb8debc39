/*
 * Holds a frame's byte buffer, its timestamp in microseconds and the releaser for its output
 * buffer, all in final fields.
 */
package app.codec;

import java.nio.ByteBuffer;

public class InputFrame  {
    public final ByteBuffer buffer;
    public final long timestampUs;
    public final OutputBufferReleaser listener;

    public InputFrame(ByteBuffer buffer, long timestampUs, OutputBufferReleaser listener) {
        this.buffer = buffer;
        this.timestampUs = timestampUs;
        this.listener = listener;
    }
}
