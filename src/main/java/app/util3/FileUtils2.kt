/*
 * Copies, moves and deletes single files and directory trees, and checks whether a file opens
 * through the content resolver. The entry points accept nullable arguments, and null or blank
 * paths become null files. Directory work recurses through transferDirectory, which hands each
 * regular file to transferFile, which streams the bytes with writeStream. With deleteOriginal set,
 * the same path moves files instead of copying them. An optional FileCopyListener decides, for
 * each destination that already exists, whether it is replaced.
 */
package app.util3

import android.content.Context
import android.net.Uri
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileUtils2 {

  // Buffer size used when copying streams (512 KiB).
  private const val BUFFER_SIZE = 524288

  @JvmStatic
  fun copyPath(srcPath: String?, destPath: String?): Boolean {
    return copy(srcPath.toFileOrNull(), destPath.toFileOrNull(), null)
  }

  @JvmStatic
  fun copy(src: File?, dest: File?, copyListener: FileCopyListener?): Boolean {
    // A null src gives false; anything that is not a directory, including a path that does not
    // exist, goes to copyFile, which rejects missing files.
    return src?.let {
      if (it.isDirectory) copyDirectory(it, dest, copyListener)
      else copyFile(it, dest, copyListener)
    } == true
  }

  @JvmStatic
  fun isOpenablePath(context: Context?, filePath: String?): Boolean {
    return isOpenable(context, filePath.toFileOrNull())
  }

  @JvmStatic
  fun isOpenable(context: Context?, file: File?): Boolean {
    return file?.let {
      context?.canOpenViaResolver(it)
    } == true
  }

  @JvmStatic
  fun copyDirectory(srcDir: File?, destDir: File?, copyListener: FileCopyListener?): Boolean {
    return transferDirectory(srcDir, destDir, copyListener, false)
  }

  @JvmStatic
  fun transferDirectory(
    srcDir: File?, destDir: File?, copyListener: FileCopyListener?,
    deleteOriginal: Boolean
  ): Boolean {
    if (srcDir == null || destDir == null) return false
    val souPrefix = srcDir.path + File.separator
    val targetPrefix = destDir.path + File.separator
    // Refuses a destination equal to or inside the source, since the walk would copy into its own
    // output. Example: src /a/b and dest /a/b/c give /a/b/c/ starting with /a/b/, so false; the
    // trailing separator keeps /a/bc from matching.
    if (targetPrefix.startsWith(souPrefix)) return false
    if (!srcDir.exists() || !srcDir.isDirectory) return false
    if (!ensureDirectory(destDir)) return false
    // A null listing is treated as empty. The first failing entry returns false at once, and
    // entries already transferred stay where they are.
    srcDir.listFiles()?.forEach {
      val targetFile = File("$targetPrefix${it.name}")
      if (it.isFile) {
        if (!transferFile(it, targetFile, copyListener, deleteOriginal)) return false
      } else if (it.isDirectory) {
        if (!transferDirectory(it, targetFile, copyListener, deleteOriginal)) return false
      }
    }
    // The source directory goes last, and only once empty. Files the listener declined keep it.
    if (deleteOriginal && srcDir.list()?.isEmpty() == true && !srcDir.delete()) return false
    return true
  }

  @JvmStatic
  fun copyFile(srcFile: File?, destFile: File?, copyListener: FileCopyListener?): Boolean {
    return transferFile(srcFile, destFile, copyListener, false)
  }

  @JvmStatic
  fun transferFile(
    srcFile: File?, destFile: File?, copyListener: FileCopyListener?,
    deleteOriginal: Boolean
  ): Boolean {
    if (srcFile == null || destFile == null) return false
    // File equality compares paths, and an identical destination would be deleted below,
    // destroying the source.
    if (srcFile == destFile) return false
    if (!srcFile.exists() || !srcFile.isFile) return false
    if (destFile.exists()) {
      // When the listener declines, the file is skipped but still counts as success; with no
      // listener, an existing destination is always deleted and rewritten.
      if (copyListener != null && !copyListener.shouldOverwrite(srcFile, destFile)) return true
      if (!destFile.delete()) return false
    }
    if (!ensureDirectory(destFile.parentFile)) return false
    var inStream: FileInputStream? = null
    try {
      inStream = FileInputStream(srcFile)
      // writeStream closes inStream in its finally block, so the success path needs no close here.
      if (!writeStream(destFile, inStream, false)) {
        try {
          inStream.close()
        } catch (e: IOException) {
          e.printStackTrace()
        }
        return false
      }
      // The source is deleted only after a complete write, so a failed move leaves the original in
      // place.
      if (deleteOriginal && !deleteFile(srcFile)) return false
      return true
    } catch (e: FileNotFoundException) {
      e.printStackTrace()
    }
    return false
  }

  @JvmStatic
  fun ensureDirectory(file: File?): Boolean {
    // An existing path counts only if it is a directory; otherwise mkdirs creates it along with
    // any missing parents.
    return file != null && (if (file.exists()) file.isDirectory else file.mkdirs())
  }

  @JvmStatic
  fun createFile(file: File?): Boolean {
    if (file == null) return false
    // An existing regular file is accepted as is; a directory at that path gives false.
    if (file.exists()) return file.isFile
    if (!ensureDirectory(file.parentFile)) return false
    var create = false
    try {
      create = file.createNewFile()
    } catch (e: IOException) {
      e.printStackTrace()
    }
    return create
  }

  @JvmStatic
  fun writeStream(file: File, inputStream: InputStream?, append: Boolean): Boolean {
    // Past this check, the input stream is closed in every case, so callers hand it over; if
    // createFile fails, it is returned unclosed.
    if (inputStream == null || !createFile(file)) return false
    var output = false
    var outStream: BufferedOutputStream? = null
    val buffer = ByteArray(BUFFER_SIZE)
    try {
      outStream = BufferedOutputStream(FileOutputStream(file, append), BUFFER_SIZE)
      var bytes: Int
      // read returns -1 at the end of the stream; each chunk of up to BUFFER_SIZE bytes is written
      // out exactly as read.
      while (inputStream.read(buffer).also { bytes = it } != -1) {
        outStream.write(buffer, 0, bytes)
      }
      output = true
    } catch (e: IOException) {
      e.printStackTrace()
    } finally {
      try {
        inputStream.close()
      } catch (e: IOException) {
        e.printStackTrace()
      }
      try {
        outStream?.close()
      } catch (e: IOException) {
        e.printStackTrace()
      }
    }
    return output
  }

  @JvmStatic
  fun deleteFile(file: File?): Boolean {
    // A missing file counts as deleted, while a directory is refused and left in place.
    return file != null && (!file.exists() || file.isFile && file.delete())
  }

  @JvmStatic
  fun deleteDirectory(dir: File?): Boolean {
    if (dir == null) return false
    // A missing directory counts as already deleted, but a regular file at this path gives false.
    if (!dir.exists()) return true
    if (!dir.isDirectory) return false
    dir.listFiles()?.forEach {
      if (it.isFile) {
        if (!it.delete()) return false
      } else if (it.isDirectory) {
        if (!deleteDirectory(it)) return false
      }
    }
    // Children are removed first because File.delete fails on a directory that is not empty.
    return dir.delete()
  }

  @JvmStatic
  fun String?.toFileOrNull(): File? {
    // Null, empty and whitespace-only strings all give null.
    return if (this.isNullOrBlank()) null else File(this)
  }

  @JvmStatic
  fun Context.canOpenViaResolver(file: File): Boolean {
    val descriptor = try {
      contentResolver.openAssetFileDescriptor(Uri.fromFile(file), "r")
    } catch (e: FileNotFoundException) {
      return false
    } ?: return false
    try {
      descriptor.close()
    } catch (e: IOException) {
      // A failure to close does not change the result.
    }
    return true
  }

  interface FileCopyListener {

    /**
     * Called only when destFile already exists; returning false skips the file without reporting
     * an error.
     */
    fun shouldOverwrite(srcFile: File, destFile: File): Boolean
  }
}
