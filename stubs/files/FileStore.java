/*
 * Renamed kotlin-stdlib readBytes/writeBytes for files.
 */
package files;

import java.io.File;
import java.io.IOException;

import kotlin.io.FilesKt;

public final class FileStore {
    private FileStore() {
    }

    public static byte[] read(File file) throws IOException {
        return FilesKt.readBytes(file);
    }

    public static void write(File file, byte[] bytes) throws IOException {
        FilesKt.writeBytes(file, bytes);
    }
}
