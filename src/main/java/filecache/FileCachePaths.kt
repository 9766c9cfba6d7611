/*
 * Builds timestamped file paths inside a CacheDirectory and creates the files. createFileSafely
 * calls createFile, which builds the path with buildFilePath and passes it to ensureFile. A name
 * looks like <path>crash_yyyy-MM-dd_HH-mm-ss-SSS.txt without daily classification, and like
 * <path>yyyy-MM-dd/crash_HH-mm-ss-SSS.txt with it.
 */
package filecache

import com.dalveren.luban.base.filecache.extension.createIfNotExists
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.logger.LLog
import cache.CacheDirectory
import java.io.File

fun CacheDirectory.buildFilePath(
    prefix: String? = null,
    ext: String? = null,
    dailyClassify: Boolean = false,
): String {
    val builder = StringBuilder().apply {
        // The directory path is appended as is, so it must already end with a separator, or the
        // name is joined onto the last directory segment.
        append(path)

        // Daily classification puts the file into a per-day subdirectory.
        if (dailyClassify) {
            append(TimestampFormats.dailyFormat.formatNow())
            append(File.separator)

            if (prefix != null) {
                append(prefix)
                append('_')
            }

            append(TimestampFormats.timeFormat.formatNow())
        } else {
            if (prefix != null) {
                append(prefix)
                append('_')
            }
            // Names resolve only to the millisecond, so two calls with the same arguments in one
            // millisecond produce the same path.
            append(TimestampFormats.dateTimeFormat.formatNow())
        }

        if (ext != null) {
            append('.')
            append(ext)
        }
    }

    return builder.toString()
}


fun CacheDirectory.createFileSafely(
    prefix: String? = null,
    ext: String? = null,
    dailyClassify: Boolean = false,
): File? = try {
    createFile(prefix, ext, dailyClassify)
} catch (e: Throwable) {
    if (FileCacheService.debugMode) {
        LLog.log("safelyCreate", e.message.toString())
    }
    null
}

fun String.ensureFile(): File = File(this).also { createIfNotExists(it) }

fun CacheDirectory.createFile(prefix: String?, ext: String?, dailyClassify: Boolean) =
    buildFilePath(prefix, ext, dailyClassify).ensureFile()
