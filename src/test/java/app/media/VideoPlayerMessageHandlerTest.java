/*
 * Tests drive VideoPlayerMessageHandler directly and create one handler for each operation number,
 * all sharing a single VideoPlayerPlugin whose players map and options the assertions inspect.
 * Operations 1 and 2 create a player from a PlayerMessage URI and reply with its new id. Operation
 * 3 disposes one player by id, 0 disposes all of them, 4 sets mixing and 5 looks up an asset key.
 * Each handler answers through a reply callback with a list, and a failure comes back as a
 * three-element list rather than as a thrown exception.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import binding.EngineBinding;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerMessageHandlerTest {
    private final VideoPlayerPlugin plugin = new VideoPlayerPlugin();

    /**
     * Captures the reply in a one-element array because the lambda can only capture effectively
     * final locals. This relies on the handler calling the callback before onMessage returns;
     * otherwise sent[0] would still be null here.
     */
    private List send(int operation, Object message) {
        Object[] sent = new Object[1];
        new VideoPlayerMessageHandler(plugin, operation).onMessage(message, reply -> sent[0] = reply);
        return (List) sent[0];
    }

    /**
     * The reply's first element is the new player's id, boxed as a Long, which indexes
     * plugin.players.
     */
    private long create(int operation, String uri) {
        return (Long) send(operation, Collections.singletonList(new PlayerMessage(uri))).get(0);
    }

    @Test
    public void createsPlayersAndDisposesOneById() {
        long asset = create(1, "asset:///flutter_assets/v.mp4");
        long texture = create(2, "rtsp://h/live");
        // Entries in plugin.players are ResultHolder objects that record the URI they were created
        // with and whether they were disposed.
        ResultHolder player = (ResultHolder) plugin.players.get(asset);
        assertEquals("asset:///flutter_assets/v.mp4", player.uri);
        assertEquals("rtsp://h/live", ((ResultHolder) plugin.players.get(texture)).uri);

        // A successful disposal answers with a list holding a single null. The entry is then
        // removed from the map, so only the rtsp player remains.
        assertEquals(Collections.singletonList(null), send(3, Collections.singletonList(asset)));
        assertTrue(player.disposed);
        assertEquals(null, plugin.players.get(asset));
        assertEquals(1, plugin.players.size());
    }

    @Test
    public void unknownIdGetsErrorReply() {
        // Id 9 was never created. The error list holds the exception's simple name, its toString,
        // and a "Cause: ..., Stacktrace: ..." string.
        List reply = send(3, Collections.singletonList(9L));
        assertEquals(3, reply.size());
        assertEquals("IllegalStateException", reply.get(0));
        assertEquals("java.lang.IllegalStateException: No player found with id 9", reply.get(1));
        assertTrue(((String) reply.get(2)).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException"));
    }

    @Test
    public void disposesAllPlayers() {
        create(1, "https://h/a.m3u8");
        // Takes the first player before the second is created, so its disposal can be checked
        // after the dispose-all call.
        ResultHolder player = (ResultHolder) plugin.players.valueAt(0);
        create(1, "asset:///flutter_assets/v.mp4");
        // Operation 0 needs no arguments, so a null message is accepted.
        assertEquals(Collections.singletonList(null), send(0, null));
        assertTrue(player.disposed);
        assertEquals(0, plugin.players.size());
    }

    @Test
    public void setsMixing() {
        assertEquals(Collections.singletonList(null), send(4, Collections.singletonList(true)));
        assertTrue(plugin.options.mixEnabled);
    }

    @Test
    public void looksUpAssetKey() {
        // With no engine bound, the lookup answers an empty string. Once an EngineBinding is set,
        // the name is prefixed with flutter_assets/, and a non-null package such as "pkg" inserts
        // packages/pkg/ before it.
        assertEquals(Collections.singletonList(""), send(5, Arrays.asList("v.mp4", null)));
        plugin.engine = new EngineBinding();
        assertEquals(Collections.singletonList("flutter_assets/v.mp4"), send(5, Arrays.asList("v.mp4", null)));
        assertEquals(Collections.singletonList("flutter_assets/packages/pkg/v.mp4"),
                send(5, Arrays.asList("v.mp4", "pkg")));
    }
}
