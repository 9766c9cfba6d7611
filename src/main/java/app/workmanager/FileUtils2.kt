/*
 * Helpers that name pictures with a millisecond timestamp, format byte counts for display and pick
 * a cache directory, preferring external storage.
 */
package app.workmanager

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

object FileUtils2 {
    fun createPictureName(appendFileType: Boolean = true): String {
        return "Picture_" + SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(Date()) + if (appendFileType) ".jpg" else ""
    }

    fun formatByteSize(bytes: Long, si: Boolean): String {
        val unit = if (si) 1000 else 1024
        if (bytes < unit) return "$bytes B"
        // The exponent picks the unit prefix: for 1536 bytes with si false, ln(1536)/ln(1024) is
        // about 1.06, so exp is 1, the prefix is Ki and the result is 1.5 KiB.
        val exp = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()
        val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1] + if (si) "" else "i"
        return String.format(Locale.ENGLISH, "%.1f %sB", bytes / unit.toDouble().pow(exp.toDouble()), pre)
    }

    fun getCacheDirectory(context: Context): File {
        var appCacheDir: File? = context.externalCacheDir
        if (appCacheDir == null) {
            appCacheDir = context.cacheDir
        }
        return appCacheDir ?: context.cacheDir
    }
}
