/*
 * Stand-in for the media picker's stream writer: the stream that selected data is written to.
 */
package media;

import java.io.OutputStream;

public final class StreamWriter {
    public final OutputStream out;

    public StreamWriter(OutputStream out) {
        this.out = out;
    }
}
