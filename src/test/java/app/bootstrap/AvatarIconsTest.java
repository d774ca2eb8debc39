/*
 * Robolectric tests of the notification avatar code against a local HTTP server that counts
 * requests. The canvas shadow records the text drawn, so a test can tell a picture avatar (no
 * text) from an initials avatar. One group of tests checks which URLs may be fetched at all. The
 * rest check the on-disk cache: files named by the SHA-256 of the URL, reuse of a cached download,
 * the size and status limits, and the cap of 64 entries.
 */
package app.bootstrap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import testing.LocalHttps;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AvatarIconsTest.TextCanvas.class)
public class AvatarIconsTest {
    static final String AVATAR = "https://primary.example/api/v1/notification-avatar/abcdefghijklmnopqrstuvwxyz012345";
    static final byte[] IMAGE = "image bytes".getBytes(StandardCharsets.UTF_8);

    /** The legacy canvas, also keeping the text every canvas draws. */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {
        /**
         * Static, because Robolectric makes the shadow instances; setUp clears it before each
         * test.
         */
        static final List<String> drawn = new ArrayList<>();

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            drawn.add(text);
            super.drawText(text, x, y, paint);
        }
    }

    final AtomicInteger requests = new AtomicInteger();
    HttpServer server;
    Context context;
    File cache;

    @Before
    public void setUp() throws Exception {
        TextCanvas.drawn.clear();
        context = RuntimeEnvironment.getApplication();
        cache = new File(context.getCacheDir(), "notification-avatars");
        // Port 0 lets the system choose a free port, which is then handed to the routing helper.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            // 1048577 bytes is one byte over 1 MiB. The "large" path sends it with a declared
            // length and the "streamed" path without one, so both the length check and a limit on
            // the bytes read are exercised.
            byte[] body = path.endsWith("/large") || path.endsWith("/streamed") ? new byte[1048577] : IMAGE;
            // 0 sends the body chunked, with no declared length.
            exchange.sendResponseHeaders(path.endsWith("/gone") ? 404 : 200, path.endsWith("/streamed") ? 0 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            } catch (Exception closedByClient) {
            }
        });
        server.start();
        LocalHttps.route(server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Rebuilds the cache file name the code under test must use: the lowercase hex of the URL's
     * SHA-256, 32 bytes giving 64 characters.
     */
    static File cached(File dir, String url) throws Exception {
        StringBuilder name = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(url.getBytes(StandardCharsets.UTF_8))) {
            name.append(String.format("%02x", b));
        }
        return new File(dir, name.toString());
    }

    @Test
    public void anAllowedImageIsDrawnFromTheCacheAndOtherwiseTheInitials() throws Exception {
        cache.mkdirs();
        Files.write(cached(cache, AVATAR).toPath(), IMAGE);
        // With the image already cached for this URL, the avatar is drawn from the cache, so no
        // initials text is drawn.
        AvatarIcons.createAvatarBitmap(context, new JSONObject().put("notification_avatar_url", AVATAR)
                .put("author", new JSONObject().put("display_name", "Ana")), null);
        assertTrue(TextCanvas.drawn.isEmpty());

        // The avatar_url is on a host that is not allowed, so initials are drawn instead. From "
        // ana  maria lee" they are "AM": the first letters of the first two words, uppercased,
        // with the extra spaces skipped.
        AvatarIcons.createAvatarBitmap(context, new JSONObject().put("author", new JSONObject()
                .put("display_name", " ana  maria lee").put("avatar_url", AVATAR.replace("primary", "other"))), null);
        // The leading emoji is a surrogate pair and stays whole as the first initial, giving the
        // sunflower followed by "K".
        AvatarIcons.createAvatarBitmap(context, new JSONObject().put("author", new JSONObject()
                .put("display_name", "\uD83C\uDF3Bsun kim")), null);
        assertEquals(List.of("AM", "\uD83C\uDF3BK"), TextCanvas.drawn);
        // No request reached the server: one avatar came from the cache and the other URL was
        // refused.
        assertEquals(0, requests.get());
    }

    @Test
    public void onlyHttpsOnTheTwoHostsAtTheAvatarPathsIsFetched() {
        // Each URL breaks one rule: plain http, a third host, an explicit port, user info, a
        // 31-character token where the allowed path takes 32, a path outside the allowed ones, and
        // the empty string.
        for (String url : new String[]{AVATAR.replace("https", "http"), AVATAR.replace("primary", "other"),
                AVATAR.replace("example/", "example:443/"), AVATAR.replace("//", "//me@"),
                AVATAR.replace("345", "34"), "https://secondary.example/other/a.png", ""}) {
            assertNull(url, AvatarIcons.downloadAvatar(context, url));
        }
        assertEquals(0, requests.get());
    }

    @Test
    public void aDownloadIsCachedAndServedFromTheCacheNextTime() throws Exception {
        // An asset path on the second host is allowed, query included; the query is part of the
        // string that is hashed.
        String url = "https://secondary.example/assets/conteudo/a.png?v=2";
        assertArrayEquals(IMAGE, AvatarIcons.downloadAvatar(context, url));
        assertArrayEquals(IMAGE, Files.readAllBytes(cached(cache, url).toPath()));
        // The second call is served from the cache file, so the server sees only one request.
        assertArrayEquals(IMAGE, AvatarIcons.downloadAvatar(context, url));
        assertEquals(1, requests.get());
    }

    @Test
    public void anOversizedOrFailedDownloadGivesNothing() throws Exception {
        // A body over 1 MiB, with or without a declared length, and a 404 each give null and leave
        // no cache file behind, yet each reaches the server once.
        for (String name : new String[]{"large", "streamed", "gone"}) {
            String url = "https://primary.example/assets/conteudo/" + name;
            assertNull(name, AvatarIcons.downloadAvatar(context, url));
            assertFalse(name, cached(cache, url).exists());
        }
        assertEquals(3, requests.get());
    }

    @Test
    public void theCacheKeepsItsSixtyFourNewestEntries() throws Exception {
        cache.mkdirs();
        for (int i = 0; i < 64; i++) {
            File old = new File(cache, "old" + i);
            Files.write(old.toPath(), IMAGE);
            // Modification times rise by one second per file, so old0 is the oldest entry.
            old.setLastModified(1_000_000_000_000L + i * 1000L);
        }
        // The new download makes 65 entries; the cache then drops the oldest, keeping 64 with the
        // new file among them.
        AvatarIcons.downloadAvatar(context, AVATAR);
        assertEquals(64, cache.list().length);
        assertFalse(new File(cache, "old0").exists());
        assertTrue(cached(cache, AVATAR).exists());
    }
}
