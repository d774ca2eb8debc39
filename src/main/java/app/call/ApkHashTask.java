/*
 * Computes the SHA-256 of a finished download, found by its DownloadManager id, and hands the hex
 * string to the result callback on the UI thread. The file is read through the descriptor
 * DownloadManager opens, and both the stream and the descriptor are closed on the normal path and
 * on the error path. Any Exception, such as the download not being openable, instead posts a
 * ResultReplyTask with code 3 on the UI thread.
 */
package app.call;

import android.app.DownloadManager;
import android.os.ParcelFileDescriptor;

import audio.routing.ResultReplyTask;

import com.seldevex.nuvlek.MainActivity;
import com.valsaza.webrtc.audio.DeferredTask;

import db.TextTransform;

import java.io.FileInputStream;
import java.security.MessageDigest;

import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;

import wa.ResultCallback;

public final class ApkHashTask implements Runnable {
    public final MainActivity activity;
    public final long downloadId;
    public final ResultCallback callback;

    public ApkHashTask(MainActivity activity, long downloadId, ResultCallback callback) {
        this.activity = activity;
        this.downloadId = downloadId;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity activity = this.activity;
        long id = downloadId;
        ResultCallback result = callback;
        try {
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService("download");
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            ParcelFileDescriptor openDownloadedFile = downloadManager.openDownloadedFile(id);
            try {
                FileInputStream fileInputStream = new FileInputStream(openDownloadedFile.getFileDescriptor());
                try {
                    // Only the bytes actually read are fed to the digest, so a short final chunk
                    // is hashed correctly; read returns -1 at end of file, which ends the loop.
                    byte[] buffer = new byte[65536];
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        digest.update(buffer, 0, read);
                    }
                } catch (Throwable th) {
                    // closeFinally closes the stream and attaches any failure from close to th as
                    // suppressed, so the original error is the one rethrown.
                    CloseableKt.closeFinally(fileInputStream, th);
                    throw th;
                }
                fileInputStream.close();
            } catch (Throwable th) {
                CloseableKt.closeFinally(openDownloadedFile, th);
                throw th;
            }
            openDownloadedFile.close();
            byte[] hash = digest.digest();
            // A limit of -1 means no truncation, so the "..." marker is never added and every byte
            // appears with no separator.
            String hex = ArraysKt.joinToString(hash, "", "", "", -1, "...", new TextTransform(8));
            activity.runOnUiThread(new DeferredTask(12, result, hex));
        } catch (Exception e) {
            activity.runOnUiThread(new ResultReplyTask(result, 3));
        }
    }
}
