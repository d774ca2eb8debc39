/*
 * Builds playback input for a stream whose URL is the factory name. createDataSource turns that
 * URL into a PlayableItem whose MIME type follows the stream type. createPlayer returns a source
 * factory whose HTTP layer sends the configured user agent and headers. The HTTP factory is
 * wrapped in a DataSourceSettings, which becomes the data source of both the StandardSourceFactory
 * and its loader.
 */
package app.media;

import android.content.Context;
import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import mediaitem.DrmOptionsBuilder;

public final class StreamMediaSourceFactory extends PlayerFactory {
    public final StreamType streamType;
    public final HashMap httpHeaders;
    public final String userAgent;

    public StreamMediaSourceFactory(String name, StreamType streamType, HashMap httpHeaders, String userAgent) {
        super(name);
        this.streamType = streamType;
        this.httpHeaders = httpHeaders;
        this.userAgent = userAgent;
    }

    @Override
    public final mediaitem.PlayableItem createDataSource() {
        mediaitem.ClipOptionsBuilder clipBuilder = new mediaitem.ClipOptionsBuilder();
        new DrmOptionsBuilder();
        List list = Collections.EMPTY_LIST;
        collect.ImmutableSeq emptySeq = collect.ImmutableSeq.EMPTY;
        liveconfig.LiveOptionsBuilder liveBuilder = new liveconfig.LiveOptionsBuilder();
        mediaitem.RequestInfo requestInfo = mediaitem.RequestInfo.EMPTY;
        Uri uri = Uri.parse(this.name);
        String mimeType = null;
        // Ordinals 1, 2 and 3 map to the Smooth Streaming, DASH and HLS MIME types; any other
        // ordinal leaves the type null.
        switch (this.streamType.ordinal()) {
            case 1:
                mimeType = "application/vnd.ms-sstr+xml";
                break;
            case 2:
                mimeType = "application/dash+xml";
                break;
            case 3:
                mimeType = "application/x-mpegURL";
                break;
        }
        mediaitem.LocalSource localSource = null != uri ? new mediaitem.LocalSource(uri, mimeType, null, list, emptySeq, -9223372036854775807L) : null;
        // The item id is empty and the clip, live, metadata and request settings all take
        // defaults, so only the URI and MIME type vary between streams.
        return new mediaitem.PlayableItem("", new mediaitem.ClipOptions(clipBuilder), localSource, new mediaitem.LiveOptions(liveBuilder), mediaitem.ItemMetadata.EMPTY, requestInfo);
    }

    @Override
    public final mediasource.SourceFactory createPlayer(final Context context) {
        context.getClass();
        final http.HttpSourceFactory httpFactory = new http.HttpSourceFactory(1);
        final HashMap headers = this.httpHeaders;

        httpFactory.userAgent = this.userAgent;
        // Redirects that switch between http and https are followed.
        httpFactory.allowCrossProtocolRedirects = true;
        // The headers replace the existing request properties rather than adding to them. snapshot
        // is reset inside the same lock, so no reader sees the new map next to an old snapshot. An
        // empty map leaves the properties untouched.
        if (!headers.isEmpty()) {
            final datasource.DataSourceSettings requestProperties = (datasource.DataSourceSettings) httpFactory.requestProperties;
            synchronized (requestProperties) {
                requestProperties.snapshot = null;
                ((HashMap) requestProperties.properties).clear();
                ((HashMap) requestProperties.properties).putAll(headers);
            }
        }

        final datasource.DataSourceSettings dataSourceFactory = new datasource.DataSourceSettings(context, httpFactory);
        final mediasource.StandardSourceFactory mediaSourceFactory = new mediasource.StandardSourceFactory(context);
        // The loader keeps its own reference and caches. They are compared by identity against the
        // new wrapper, which is always a fresh object here.
        mediaSourceFactory.dataSourceFactory = dataSourceFactory;
        loaders.FactoryLoader loader = mediaSourceFactory.loader;
        // Drop cached factories when the data source factory changes.
        if (dataSourceFactory != ((datasource.DataSourceSettings) loader.dataSourceFactory)) {
            loader.dataSourceFactory = dataSourceFactory;
            ((HashMap) loader.suppliers).clear();
            ((HashMap) loader.factories).clear();
        }
        return mediaSourceFactory;
    }
}
