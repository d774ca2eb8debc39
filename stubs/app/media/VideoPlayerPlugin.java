/*
 * Stand-in for the video player plugin: it holds its players by id, its options and the engine
 * binding it is attached to (null when detached). A player is created from a message's URI, with
 * an asset source for asset:, an RTSP source for rtsp: and a stream source otherwise.
 */
package app.media;

import android.net.Uri;
import android.util.LongSparseArray;

import binding.EngineBinding;

public class VideoPlayerPlugin implements VideoPlayerApi {
    public final LongSparseArray players = new LongSparseArray();
    public final PlayerOptions options = new PlayerOptions();
    public EngineBinding engine;
    private long nextId;

    /** Creates a player shown in a platform view and returns its id. */
    public Object apply(PlayerMessage message) {
        return create(message);
    }

    /** Creates a player drawn to a texture and returns its id. */
    public Object query(PlayerMessage message) {
        return create(message);
    }

    public void release(long id) {
        ResultHolder player = (ResultHolder) players.get(id);
        if (player == null) {
            throw new IllegalStateException("No player found with id " + id);
        }
        player.dispose();
        players.remove(id);
    }

    private Long create(PlayerMessage message) {
        String scheme = Uri.parse(message.uri).getScheme();
        int sourceType = "asset".equals(scheme) ? ResultHolder.ASSET
                : "rtsp".equals(scheme) ? ResultHolder.RTSP : ResultHolder.STREAM;
        long id = nextId++;
        players.put(id, new ResultHolder(message.uri, sourceType));
        return id;
    }
}
