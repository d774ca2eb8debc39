/*
 * Stand-in for the video player plugin's player: the URI it plays, the kind of source built for
 * it, and whether it has been disposed. It decodes and renders nothing.
 */
package app.media;

public class ResultHolder {
    public static final int ASSET = 0;
    public static final int RTSP = 1;
    public static final int STREAM = 2;

    public final String uri;
    public final int sourceType;
    public boolean disposed;

    public ResultHolder(String uri, int sourceType) {
        this.uri = uri;
        this.sourceType = sourceType;
    }

    public void dispose() {
        disposed = true;
    }
}
