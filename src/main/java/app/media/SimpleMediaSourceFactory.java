/*
 * Player factory for a plain URL held in name, with sourceType choosing the source factory: 0
 * gives a StandardSourceFactory for the context, and any other value gives an
 * RtspMediaSource.Factory. createDataSource builds the same PlayableItem for every type, with an
 * empty id, the parsed URI, no MIME type, and default clip, live, metadata and request settings.
 */
package app.media;

import android.content.Context;
import android.net.Uri;

import androidx.media3.exoplayer.rtsp.RtspMediaSource;

import java.util.Collections;
import java.util.List;

import mediaitem.DrmOptionsBuilder;

public final class SimpleMediaSourceFactory extends PlayerFactory {
    /**
     * 0 selects the standard path and any other value selects RTSP; the value does not change the
     * built item.
     */
    public final int sourceType;

    public SimpleMediaSourceFactory(String name, int sourceType) {
        super(name);
        this.sourceType = sourceType;
    }

    @Override
    public final mediaitem.PlayableItem createDataSource() {
        switch (this.sourceType) {
            case 0: {
                mediaitem.ClipOptionsBuilder clipBuilder = new mediaitem.ClipOptionsBuilder();
                new DrmOptionsBuilder();
                List list = Collections.EMPTY_LIST;
                collect.ImmutableSeq emptySeq = collect.ImmutableSeq.EMPTY;
                liveconfig.LiveOptionsBuilder liveBuilder = new liveconfig.LiveOptionsBuilder();
                mediaitem.RequestInfo requestInfo = mediaitem.RequestInfo.EMPTY;
                Uri uri = Uri.parse(this.name);
                // The MIME type is null here, so the URI alone describes the media.
                mediaitem.LocalSource localSource = null != uri ? new mediaitem.LocalSource(uri, null, null, list, emptySeq, -9223372036854775807L) : null;
                return new mediaitem.PlayableItem("", new mediaitem.ClipOptions(clipBuilder), localSource, new mediaitem.LiveOptions(liveBuilder), mediaitem.ItemMetadata.EMPTY, requestInfo);
            }
            default: {
                mediaitem.ClipOptionsBuilder clipBuilder = new mediaitem.ClipOptionsBuilder();
                new DrmOptionsBuilder();
                List list = Collections.EMPTY_LIST;
                collect.ImmutableSeq emptySeq = collect.ImmutableSeq.EMPTY;
                liveconfig.LiveOptionsBuilder liveBuilder = new liveconfig.LiveOptionsBuilder();
                mediaitem.RequestInfo requestInfo = mediaitem.RequestInfo.EMPTY;
                Uri uri = Uri.parse(this.name);
                mediaitem.LocalSource localSource = null != uri ? new mediaitem.LocalSource(uri, null, null, list, emptySeq, -9223372036854775807L) : null;
                return new mediaitem.PlayableItem("", new mediaitem.ClipOptions(clipBuilder), localSource, new mediaitem.LiveOptions(liveBuilder), mediaitem.ItemMetadata.EMPTY, requestInfo);
            }
        }
    }

    @Override
    public final mediasource.SourceFactory createPlayer(Context context) {
        // A null context throws NullPointerException here, before either factory is made.
        context.getClass();
        switch (this.sourceType) {
            case 0:
                return new mediasource.StandardSourceFactory(context);
            default:
                // The RTSP factory is built without the context, which is only null-checked.
                return new RtspMediaSource.Factory();
        }
    }
}
