/*
 * Renders a 128-pixel round avatar for a notification payload and fetches avatar images over HTTPS
 * with a disk cache. createAvatarBitmap picks a display name and an image URL from the payload and
 * prefers image bytes delivered with the push, calling downloadAvatar otherwise. It then draws
 * either the center-cropped image or the name's initials inside a circle, and createAvatarIcon
 * wraps that bitmap for notification APIs. downloadAvatar checks the URL, then serves a cached
 * copy keyed by the SHA-256 of the URL, or downloads at most 1048576 bytes, stores them and trims
 * the cache directory. Every failure turns into null, so rendering falls back to initials.
 */
package app.bootstrap;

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
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class AvatarIcons {
    /**
     * Never returns null: every failure path, from missing names to undecodable bytes, still
     * yields a filled circle.
     */
    public static Bitmap createAvatarBitmap(Context context, JSONObject payload, byte[] deliveredAvatarBytes) {
        context.getClass();
        JSONObject author = payload.optJSONObject("author");
        if (author == null) {
            // A payload without author uses user as the person object, both for the name and for
            // the avatar_url lookup.
            author = payload.optJSONObject("user");
        }
        JSONObject guild = payload.optJSONObject("guild");
        String name = null;
        // The loop runs once and serves only as a jump target. The first non-blank of author
        // display_name and guild name wins, with Nuvlek last.
        while (true){
            if (author != null) {
                String authorName = author.optString("display_name");
                if (authorName != null) {
                    String s = StringsKt.isBlank(authorName) ? null : authorName;
                    if (s != null) {
                        name = s;
                        break;
                    }
                }
            }
            if (guild != null) {
                String guildName = guild.optString("name");
                if (guildName != null) {
                    String s = StringsKt.isBlank(guildName) ? null : guildName;
                    if (s != null) {
                        name = s;
                        break;
                    }
                }
            }
            name = "Nuvlek";
            break;
        }
        // Image URL order: a non-blank notification_avatar_url, then a non-blank author
        // avatar_url, then guild icon_url as given (blank included), then an empty string when
        // neither object exists. A blank result makes new URL throw inside downloadAvatar, which
        // then returns null.
        String imageUrl = payload.optString("notification_avatar_url");
        String s = StringsKt.isBlank(imageUrl) ? null : imageUrl;
        while (true){
            if (s == null) {
                if (author != null) {
                    imageUrl = author.optString("avatar_url");
                    if (imageUrl != null) {
                        String t = StringsKt.isBlank(imageUrl) ? null : imageUrl;
                        if (t != null) {
                            imageUrl = t;
                            break;
                        }
                    }
                }
                if (guild != null) imageUrl = guild.optString("icon_url");
                else {
                    imageUrl = null;
                }
                if (imageUrl == null) {
                    imageUrl = "";
                }
            }
            break;
        }
        byte[] avatarBytes;
        // Delivered bytes are used only when they are within the size limit.
        if (deliveredAvatarBytes == null || 1 > deliveredAvatarBytes.length || deliveredAvatarBytes.length >= 1048577) {
            // Null, empty and over-limit delivered bytes all take the network path; a 2000000-byte
            // payload, for example, is ignored and the URL is fetched instead.
            avatarBytes = downloadAvatar(context, imageUrl);
        } else {
            avatarBytes = deliveredAvatarBytes;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the image header, so the dimensions are known without
        // allocating pixels.
        bounds.inJustDecodeBounds = true;
        if (avatarBytes != null) {
            BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length, bounds);
        }
        Bitmap bitmap = null;
        // Rejects undecodable data (outWidth stays below 1), either side above 8192 pixels, or
        // more than 40000000 pixels in total. An 8000 by 6000 image is 48000000 pixels and is
        // rejected, although both sides pass.
        if ((avatarBytes == null ||
                1 > bounds.outWidth || bounds.outWidth >= 8193 ||
                1 > bounds.outHeight || bounds.outHeight >= 8193) || ((long) bounds.outWidth * bounds.outHeight > 40000000L)) {
            bitmap = null;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Subsamples so the larger side lands near 128: a 1024 by 768 image gives 1024/128 = 8
            // and decodes at about 128 by 96. Anything under 256 pixels gives 1 and decodes at
            // full size.
            options.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / 128);
            bitmap = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length, options);
        }
        // Fixed 128 by 128 ARGB output; the radius-62 circle around the center leaves a 2-pixel
        // transparent margin.
        Bitmap avatar = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(48, 64, 103));
        canvas.drawCircle(64.0f, 64.0f, 62.0f, paint);
        if (bitmap != null) {
            canvas.save();
            Path clipPath = new Path();
            // The image is clipped to radius 58, so 4 pixels of the background circle stay visible
            // as a ring around it.
            clipPath.addCircle(64.0f, 64.0f, 58.0f, Path.Direction.CW);
            canvas.clipPath(clipPath);
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Center-crops to the largest square. For a 128 by 96 bitmap the side is 96 and src
            // runs from x 16 to 112 over the full height, then scales into the 116-pixel square
            // from 6 to 122.
            Rect src = new Rect((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, (bitmap.getWidth() + side) / 2, (bitmap.getHeight() + side) / 2);
            RectF dst = new RectF(6.0f, 6.0f, 122.0f, 122.0f);
            canvas.drawBitmap(bitmap, src, dst, paint);
            canvas.restore();
            // The decoded bitmap is only an intermediate and is released once drawn.
            bitmap.recycle();
        } else {
            // Without an image, draw the initials of up to two words of the name.
            String text = StringsKt.trim(name).toString();
            // Splits on runs of whitespace by hand: "red blue green" gives red, blue and green.
            // Text with no whitespace goes through CollectionsKt.listOf instead.
            Pattern whitespace = Pattern.compile("\\s+");
            List parts = null;
            Matcher matcher = whitespace.matcher(text);
            if (!matcher.find()) {
                parts = CollectionsKt.listOf(text);
            } else {
                ArrayList items = new ArrayList(10);
                {
                    int start = 0;
                    do {
                        items.add(text.subSequence(start, matcher.start()).toString());
                        start = matcher.end();
                    } while (matcher.find());
                    items.add(text.subSequence(start, text.length()).toString());
                }
                parts = items;
            }
            // Empty strings are dropped, which covers a name that is empty after trimming.
            ArrayList nonEmpty = new ArrayList();
            for (Object part : parts) {
                if (((String) part).length() > 0) {
                    nonEmpty.add(part);
                }
            }
            // Takes at most the first two words, maps each through db.TextTransform(7) and joins
            // them with no separator. Upper-casing uses Locale.ROOT, so the result doesn't depend
            // on the device language.
            String initials = CollectionsKt.joinToString(CollectionsKt.take(nonEmpty, 2), "", "", "", -1, "...", new db.TextTransform(7));
            initials = initials.toUpperCase(Locale.ROOT);
            paint.setColor(Color.WHITE);
            paint.setTextSize(46.0f);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.CENTER);
            // Centers the text vertically, because ascent is negative: with ascent -43 and descent
            // 11 the baseline is 64 - (-32)/2 = 80.
            float baseline = 64.0f - (paint.ascent() + paint.descent()) / 2.0f;
            canvas.drawText(initials, 64.0f, baseline, paint);
        }
        return avatar;
    }

    /**
     * Wraps createAvatarBitmap for APIs that take an Icon, such as the call-style Person in
     * CallNotifications.
     */
    public static Icon createAvatarIcon(Context context, JSONObject payload, byte[] deliveredAvatarBytes) {
        return Icon.createWithBitmap(createAvatarBitmap(context, payload, deliveredAvatarBytes));
    }

    /**
     * Returns the image bytes or null. Any exception in the body is caught and becomes null,
     * whether it is a failed requirement, a network error or a cache write error.
     */
    public static byte[] downloadAvatar(Context context, String imageUrl) {
        Object result;
        try {
            URL url = new URL(imageUrl);
            // Only plain https URLs on the allowed hosts are fetched.
            if (!Intrinsics.areEqual(url.getProtocol(), "https") ||
                    url.getUserInfo() != null ||
                    url.getPort() != -1 ||
                    !CollectionsKt.listOf(new String[]{"primary.example", "secondary.example"}).contains(url.getHost())) throw new IllegalArgumentException("Failed requirement.");
            String path = url.getPath();
            // Accepts either a notification-avatar path ending in exactly 32 URL-safe characters
            // or any path under /assets/conteudo/. The query string lies outside getPath, so it
            // plays no part in this match, but it does change the cache key.
            boolean attachment = Pattern.compile("/api/v1/notification-avatar/[A-Za-z0-9_-]{32}").matcher(path).matches();
            if (!attachment) {
                if (!url.getPath().startsWith("/assets/conteudo/")) throw new IllegalArgumentException("Failed requirement.");
            }
            File directory = new File(context.getCacheDir(), "notification-avatars");
            directory.mkdirs();
            // The cache file name is the hex of the SHA-256 of the full URL string in UTF-8, so
            // each distinct URL gets its own file name.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] urlBytes = imageUrl.getBytes(Charsets.UTF_8);
            byte[] hashedBytes = digest.digest(urlBytes);
            String cacheKey = ArraysKt.joinToString(hashedBytes, "", "", "", -1, "...", new db.TextTransform(8));
            File cacheFile = new File(directory, cacheKey);
            // A missing entry counts as length 0, which fails the freshness check. A cached file
            // is only reused when it holds 1 to 1048576 bytes.
            long cacheLength = cacheFile.isFile() ? cacheFile.length() : 0L;
            // Cached avatars are reused for one day.
            if (1 <= cacheLength && cacheLength < 1048577L &&
                    System.currentTimeMillis() - cacheFile.lastModified() < 86400000L) {
                result = FilesKt.readBytes(cacheFile);
            } else {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                byte[] receivedBytes;
                try {
                    connection.setConnectTimeout(1800);
                    connection.setReadTimeout(1800);
                    // Redirects aren't followed, so a 3xx answer fails the status check below
                    // instead of reaching another host.
                    connection.setInstanceFollowRedirects(false);
                    // A declared length over 1048576 is rejected up front; an unknown length (-1)
                    // passes and is bounded by the read loop.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK || connection.getContentLengthLong() > 1048576L) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    InputStream input = connection.getInputStream();
                    try {
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        while (true) {
                            int read = input.read(buffer);
                            if (read < 0) break;
                            // Checked before each write, so the buffer never passes 1048576 bytes:
                            // with 1048000 bytes stored, a further read of 8192 fails.
                            if (output.size() + read > 1048576) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            output.write(buffer, 0, read);
                        }
                        byte[] body = output.toByteArray();
                        if (body.length == 0) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        receivedBytes = body;
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(input, e);
                        throw e;
                    }
                    input.close();
                } catch (Throwable e2) {
                    // The connection is disconnected on the failure path here and on the success
                    // path below.
                    connection.disconnect();
                    throw e2;
                }
                connection.disconnect();
                // The fresh copy is written before pruning, so it is counted among the 64.
                FilesKt.writeBytes(cacheFile, receivedBytes);
                // Keep only the 64 last entries of the cache directory.
                File[] oldFiles = directory.listFiles();
                if (oldFiles != null) {
                    Object[] files = oldFiles;
                    SortComparator sorter = new SortComparator(2);
                    if (files.length != 0) {
                        files = Arrays.copyOf(files, files.length);
                        if (files.length > 1) {
                            Arrays.sort(files, sorter);
                        }
                    }
                    List list = Arrays.asList(files);
                    // excess is how many files to drop from the front of the sorted array: 70
                    // files give 6 deletions and 50 give 0. Which files survive depends on the
                    // order of SortComparator(2).
                    int excess = list.size() - 64;
                    for (File old : (List<File>) CollectionsKt.take(list, excess >= 0 ? excess : 0)) {
                        old.delete();
                    }
                }
                result = receivedBytes;
            }
        } catch(Throwable e){
            result = ResultKt.createFailure(e);
        }
        // A failed Result from the catch becomes null; byte arrays pass through unchanged.
        if ((result instanceof Result.Failure)) result = null;
        return (byte[]) result;
    }
}
