/*
 * Writes a list of files and folders into one zip archive. zipFiles opens the archive stream and
 * handles each item: a plain file goes to zipFile, which stores it under its bare name, and a
 * directory goes to zipFolder. zipFolder recurses and names each entry by its path below that top
 * folder. writeEntry copies each file's bytes in 4096-byte chunks. safelyUse wraps both the
 * archive stream and each file's input stream. A failure is then logged in debug builds and
 * reported instead of thrown, and the stream is closed.
 */
package zip

import android.util.Log
import appstate.AppContextHolder
import reporting.ErrorReporter
import java.io.BufferedInputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

// Runs the block, logs and reports any failure instead of throwing it, and always closes the receiver.
private inline fun <T : Closeable> T.safelyUse(block: (T) -> Unit) {
    try {
        block(this)
    } catch (e: Throwable) {
        if (AppContextHolder.isDebug()) {
            Log.d("safelyUse", "block:" + e.message)
        }
        ErrorReporter.report(e, "safelyUse block fail")
    } finally {
        try {
            // Close errors are only logged in debug builds, never reported.
            close()
        } catch (e: Throwable) {
            if (AppContextHolder.isDebug()) {
                Log.d("safelyUse", "close:" + e.message)
            }
        }
    }
}

class FileZipper {

    fun zipFiles(listFiles: List<File>, destZipFile: String) {
        // The archive's central directory is written when safelyUse closes zos, so entries are
        // complete only after this block ends.
        ZipOutputStream(FileOutputStream(destZipFile)).safelyUse { zos ->
            for (file in listFiles) {
                if (file.isDirectory) {
                    // The folder's own name becomes the prefix, so folder logs holding a.txt gives
                    // entry logs/a.txt where File.separator is "/".
                    zipFolder(file, file.name, zos)
                } else {
                    zipFile(file, zos)
                }
            }
        }
    }

    fun zipFile(file: File, zos: ZipOutputStream) {
        // A duplicate name in the list makes putNextEntry throw a ZipException, which ends the
        // loop and is reported by safelyUse, so later files are not added.
        zos.putNextEntry(ZipEntry(file.name))

        writeEntry(file, zos)

        zos.flush()
    }

    fun zipFolder(folder: File, parentFolder: String, zos: ZipOutputStream) {
        // listFiles returns null for a path it cannot list, and that folder is then skipped; an
        // empty folder adds no entry at all.
        for (file in folder.listFiles() ?: return) {
            if (file.isDirectory) {
                // Nested folders extend the prefix, for example logs/sub/b.txt.
                zipFolder(file, parentFolder + File.separator + file.name, zos)
            } else {
                zos.putNextEntry(ZipEntry(parentFolder + File.separator + file.name))

                writeEntry(file, zos)

                zos.flush()
            }
        }
    }

    private fun writeEntry(file: File, zos: ZipOutputStream) {
        val buffer = ByteArray(4096)
        // Read errors are caught by this inner safelyUse, so the current entry may hold partial
        // data while zipping goes on.
        BufferedInputStream(FileInputStream(file)).safelyUse { bis ->
            var len: Int
            // read returns -1 at end of stream, and len limits each write to the bytes actually
            // read.
            while (bis.read(buffer).also { len = it } != -1) {
                zos.write(buffer, 0, len)
            }
        }
    }

    companion object
}
