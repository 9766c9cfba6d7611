/*
 * Returns the APK path that holds the native libraries. When sourceDir points at a base.apk, an
 * arm64 split beside it is preferred, then an armeabi-v7a split; otherwise the absolute sourceDir
 * is returned.
 */
package app.nativecrash

import android.content.Context
import com.dalveren.luban.base.logger.LLog
import java.io.File

object NativeLibraryApkFinder {
    private const val TAG = "NativeLibraryApkFind"
    private val splitApkNames = listOf("split_config.arm64_v8a.apk", "split_config.armeabi_v7a.apk")

    fun findNativeLibraryApk(context: Context): String {
        val apkPath = context.applicationInfo.sourceDir

        val apkAbsPath = File(apkPath).absolutePath

        if (apkAbsPath.contains("base.apk")) {
            splitApkNames.forEach {
                // For example, .../base.apk becomes .../split_config.arm64_v8a.apk; replace swaps
                // every occurrence of the text.
                val splitApkPath = apkAbsPath.replace("base.apk", it)
                if (fileExists(splitApkPath)) {
                    LLog.d(TAG, "Replace NativeLibrary Apk Path to $splitApkPath")
                    return splitApkPath
                }
            }
        }
        LLog.i(TAG, "NativeLibrary Apk Path is $apkAbsPath")
        return apkAbsPath
    }

    private fun fileExists(filePath: String): Boolean {
        // Any exception is counted as a missing file.
        return runCatching { File(filePath).exists() }.getOrNull() ?: false
    }
}
