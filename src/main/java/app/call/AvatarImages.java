/*
 * Produces a 128×128 round avatar bitmap for a call notification from a JSON payload.
 * createAvatarBitmap picks a display name and an image URL from the author (or user) and guild
 * objects. It uses the supplied bytes when they fit the size limit and otherwise calls
 * downloadAvatar, which fetches only approved https URLs and keeps a small file cache under the
 * app cache directory. A decodable image is center-cropped into a circle; otherwise up to two
 * initials are drawn on a colored disc. createAvatarIcon wraps the result as an Icon.
 */
package app.call;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;

import collections.ArrayOps;
import collections.IterableOps;
import collections.SetOps;
import common.Closeables;
import common.Lists;
import files.FileBytes;
import functions.TextTransform;
import text.Texts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.json.JSONObject;

public final class AvatarImages {
    /**
     * Resolves the name and URL before any decoding, because the name is needed for the initials
     * fallback and the URL only when supplied bytes are rejected. No path returns null: every
     * failure ends with the drawn disc.
     */
    public static Bitmap createAvatarBitmap(Context context, JSONObject payload, byte[] imageBytes) {
        // "author" takes precedence; "user" is read only when no author object exists.
        JSONObject author = payload.optJSONObject("author");
        if (author == null) {
            author = payload.optJSONObject("user");
        }
        JSONObject guild = payload.optJSONObject("guild");
        // optString returns an empty string for a missing key, so name is null here only when
        // there is no author object; blank values are turned into null so the guild name, then the
        // default literal, can take over.
        String name = author == null ? null : author.optString("display_name");
        if (name != null && Texts.isBlank(name)) {
            name = null;
        }
        if (name == null) {
            name = guild == null ? null : guild.optString("name");
            if (name != null && Texts.isBlank(name)) {
                name = null;
            }
            if (name == null) {
                name = "Nuvlek";
            }
        }
        // URL priority is notification_avatar_url, then the author's avatar_url, then the guild's
        // icon_url, with an empty string when none is set; downloadAvatar turns any unusable URL
        // into null.
        String avatarUrl = payload.optString("notification_avatar_url");
        if (Texts.isBlank(avatarUrl)) {
            avatarUrl = author == null ? null : author.optString("avatar_url");
            if (avatarUrl != null && Texts.isBlank(avatarUrl)) {
                avatarUrl = null;
            }
            if (avatarUrl == null) {
                if (guild == null) {
                    avatarUrl = null;
                } else {
                    avatarUrl = guild.optString("icon_url");
                }
                if (avatarUrl == null) {
                    avatarUrl = "";
                }
            }
        }
        // Supplied bytes are only used when they are within the 1 MiB limit
        if (imageBytes == null || 1 > imageBytes.length || imageBytes.length >= 1048577) {
            // Null, empty or oversized bytes all lead here, and the download result may itself be
            // null.
            imageBytes = downloadAvatar(context, avatarUrl);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions, so an oversized image is rejected without
        // allocating its pixels.
        options.inJustDecodeBounds = true;
        if (imageBytes != null) {
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
        }
        Bitmap bitmap = null;
        if (imageBytes != null) {
            int width = options.outWidth;
            int height = options.outHeight;
            // Caps each side at 8192 and the total at 40,000,000 pixels; dimensions below 1, as
            // with bytes that are not a readable image, also skip decoding.
            if (1 <= width && width < 8193 && 1 <= height && height < 8193 && (long) width * height <= 40000000L) {
                BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
                // Example: 1024×768 gives 1024 / 128 = 8 and decodes at 128×96; a long side under
                // 256 gives 1 and decodes at full size. The decoder may round the value down to a
                // power of two.
                sampledOptions.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 128);
                // This decode can still return null for data the decoder rejects, which leads to
                // the initials path.
                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, sampledOptions);
            }
        }
        Bitmap avatar = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The radius-62 disc is always drawn; the image is clipped to radius 58, leaving a 4 px
        // ring of this colour around it.
        paint.setColor(Color.rgb(48, 64, 103));
        canvas.drawCircle(64.0f, 64.0f, 62.0f, paint);
        if (bitmap != null) {
            canvas.save();
            Path path = new Path();
            path.addCircle(64.0f, 64.0f, 58.0f, Path.Direction.CW);
            canvas.clipPath(path);
            // Takes the centered square of the source. For 200×100, side is 100 and the source
            // rect is (50,0)-(150,100), scaled into the 116 px square from 6 to 122 inside the
            // clip.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, new Rect((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, (bitmap.getWidth() + side) / 2, (bitmap.getHeight() + side) / 2), new RectF(6.0f, 6.0f, 122.0f, 122.0f), paint);
            canvas.restore();
            // The sampled bitmap is only needed for this draw, so its memory is released before
            // the composed avatar is returned.
            bitmap.recycle();
            return avatar;
        }
        // Without an image, draw up to two initials of the name
        String trimmed = Texts.trim(name).toString();
        // Splits on runs of whitespace; with no match, the whole trimmed name becomes a single
        // word.
        Matcher matcher = Pattern.compile("\\s+").matcher(trimmed);
        List<String> words;
        if (!matcher.find()) {
            words = Lists.singleton(trimmed);
        } else {
            ArrayList<String> parts = new ArrayList<>(10);
            int start = 0;
            do {
                parts.add(trimmed.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());
            parts.add(trimmed.subSequence(start, trimmed.length()).toString());
            words = parts;
        }
        // Drops empty pieces, such as the one produced when the trimmed name is empty.
        ArrayList<String> nonEmptyWords = new ArrayList<>();
        for (String word : words) {
            if (word.length() > 0) {
                nonEmptyWords.add(word);
            }
        }
        // Takes the first two words, maps each through TextTransform(10), joins them with no
        // separator and upper-cases with Locale.ROOT so the device locale has no effect; for "ana
        // maria silva" only "ana" and "maria" are used.
        String initials = IterableOps.joinToString((Iterable) IterableOps.take(nonEmptyWords, 2), "", null, null, new TextTransform(10), 30).toUpperCase(Locale.ROOT);
        paint.setColor(Color.WHITE);
        paint.setTextSize(46.0f);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative and descent positive, so subtracting their half-sum moves the
        // baseline down until the glyphs are centered on y = 64.
        canvas.drawText(initials, 64.0f, 64.0f - ((paint.ascent() + paint.descent()) / 2.0f), paint);
        return avatar;
    }

    public static Icon createAvatarIcon(Context context, JSONObject payload, byte[] imageBytes) {
        // Same bitmap as createAvatarBitmap, wrapped for APIs that take an Icon, such as Person.
        return Icon.createWithBitmap(createAvatarBitmap(context, payload, imageBytes));
    }

    /**
     * Returns the image bytes or null; every exception, including each "Failed requirement."
     * check, is caught into a Result failure and mapped to null.
     */
    public static byte[] downloadAvatar(Context context, String avatarUrl) {
        Object result;
        try {
            URL url = new URL(avatarUrl);
            // Only plain https URLs on the allowed hosts are fetched
            if (!Intrinsics.areEqual(url.getProtocol(), "https") || url.getUserInfo() != null || url.getPort() != -1
                    || !SetOps.setOf(new String[]{"host-one.example", "host-two.example"}).contains(url.getHost())) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            String path = url.getPath();
            // Accepts either a path that fully matches the pattern, with a 32-character id of
            // letters, digits, '_' or '-', or any path under the assets prefix.
            if (!Pattern.compile("/api/v1/notification-avatar/[A-Za-z0-9_-]{32}").matcher(path).matches()
                    && !url.getPath().startsWith("/assets/conteudo/")) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // Cache files live in their own subdirectory, so the trim below only ever sees avatar
            // files.
            File cacheDir = new File(context.getCacheDir(), "notification-avatars");
            cacheDir.mkdirs();
            // The cache is keyed by the SHA-256 digest of the full URL, joined through
            // TextTransform(11), so the same URL always maps to the same file name.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(avatarUrl.getBytes(Charsets.UTF_8));
            File cached = new File(cacheDir, ArrayOps.joinToString(hash, "", new TextTransform(11), 30));
            boolean fresh = false;
            // A cached file must also hold 1 byte to 1 MiB; any other size is refetched and
            // overwritten.
            if (cached.isFile()) {
                long length = cached.length();
                // A cached copy is reused for one day
                fresh = 1L <= length && length < 1048577L
                        && System.currentTimeMillis() - cached.lastModified() < 86400000L;
            }
            byte[] bytes;
            if (fresh) {
                bytes = FileBytes.read(cached);
            } else {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    connection.setConnectTimeout(1800);
                    connection.setReadTimeout(1800);
                    // Redirects are not followed, so a 3xx response fails the 200 check below
                    // instead of leading to another host.
                    connection.setInstanceFollowRedirects(false);
                    // getContentLengthLong returns -1 when the length is unknown, which passes
                    // here; the read loop enforces the same 1,048,576-byte cap.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK || connection.getContentLengthLong() > 1048576L) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    InputStream inputStream = connection.getInputStream();
                    try {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            // Checked before writing, so the buffer never holds more than 1 MiB; a
                            // single byte over aborts the whole download.
                            if (stream.size() + read > 1048576) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            stream.write(buffer, 0, read);
                        }
                        bytes = stream.toByteArray();
                        // An empty body counts as a failure, so an empty file is never cached.
                        if (bytes.length == 0) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                    } catch (Throwable e) {
                        // Closes the stream while keeping the original exception, then rethrows so
                        // the outer catch disconnects.
                        Closeables.closeFinally(inputStream, e);
                        throw e;
                    }
                    inputStream.close();
                } catch (Throwable e) {
                    connection.disconnect();
                    throw e;
                }
                connection.disconnect();
                // Only freshly downloaded bytes are written; a cache hit leaves the file and its
                // modification time unchanged, so it expires one day after the download.
                FileBytes.write(cached, bytes);
                // Keep only the 64 most recently modified files in the cache
                File[] files = cacheDir.listFiles();
                if (files != null) {
                    // Mode 2 sorts by oldest modification time first, so the files taken below are
                    // the oldest ones.
                    OrderComparator comparator = new OrderComparator(2);
                    if (files.length != 0) {
                        files = Arrays.copyOf(files, files.length);
                        if (files.length > 1) {
                            Arrays.sort(files, comparator);
                        }
                    }
                    List list = Arrays.asList(files);
                    // Example: 70 files give an excess of 6, and the 6 oldest are deleted; 64 or
                    // fewer give 0 and nothing is deleted. The file just written is counted too.
                    int excess = list.size() - 64;
                    for (File file : (List<File>) IterableOps.take(list, excess >= 0 ? excess : 0)) {
                        file.delete();
                    }
                }
            }
            result = Result.constructor_impl(bytes);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        // The Result holds either the bytes or a failure, and a failure becomes null.
        return (byte[]) (Result.isFailure_impl(result) ? null : result);
    }
}
