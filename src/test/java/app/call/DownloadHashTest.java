/*
 * Checks downloadHash, which opens a finished download through the downloads content provider by
 * its id. It answers Dart with the SHA-256 of the file's bytes in lowercase hex, or with
 * error:download_hash when the file cannot be opened. Downloads is registered under the downloads
 * authority and serves only id 7, from the file the test writes. Any other id makes it throw
 * FileNotFoundException.
 */
package app.call;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.seldevex.nuvlek.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class DownloadHashTest {
    /**
     * Static because Robolectric builds the provider itself and cannot hand it the file; it is set
     * before the provider is first asked.
     */
    static File download;

    /** The host's download provider: download 7 is the file the test wrote. */
    public static class Downloads extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseId reads the last path segment as the id, so only a URI ending in 7 opens the
            // file.
            if (ContentUris.parseId(uri) != 7) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(download, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Only openFile is used; the other provider methods answer empty.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aFinishedDownloadAnswersItsSha256AndAnUnknownOneAnError() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        download = new File(activity.getCacheDir(), "app.apk");
        // The file holds the three bytes abc, whose digest is the expected value below.
        Files.write(download.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        Robolectric.setupContentProvider(Downloads.class, "downloads");

        // The SHA-256 of the three bytes written above, in lowercase hex, with the id passed as a
        // long.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                Dart.call("downloadHash", "downloadId", 7L).answer());
        // Id 8, passed as an int rather than a long, is not served, so the answer is the error
        // string.
        assertEquals("error:download_hash", Dart.call("downloadHash", "downloadId", 8).answer());
    }
}
