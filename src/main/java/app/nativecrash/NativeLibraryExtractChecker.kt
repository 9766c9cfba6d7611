/*
 * Decides whether native libraries are extracted to nativeLibraryDir. Below API 23 the answer is
 * always true. Otherwise, a libfork_unwind_binary.so present in that directory counts as proof,
 * and failing that the FLAG_EXTRACT_NATIVE_LIBS bit in the application flags decides.
 */
package app.nativecrash

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import com.dalveren.luban.base.logger.LLog
import java.io.File

object NativeLibraryExtractChecker {
    private const val TAG = "NATIVE_CRASH_NativeLibraryExtractCheck"

    fun isNativeLibraryExtracted(context: Context): Boolean {
        val applicationInfo = (context.applicationInfo)
        val dir = applicationInfo.nativeLibraryDir
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LLog.i(TAG, "Native library always extracted in low version system (<23).")
            return true
        }
        if (hasExtractedNativeLibrary(dir)) {
            LLog.i(TAG, "Found extracted native library: $dir/libfork_unwind_binary.so")
            return true
        } else {
            val extractNativeLibrary =
                applicationInfo.flags and ApplicationInfo.FLAG_EXTRACT_NATIVE_LIBS != 0
            LLog.i(
                TAG,
                "ApplicationInfoFlags: ${applicationInfo.flags} ExtractNativeLibrary: $extractNativeLibrary"
            )
            return extractNativeLibrary
        }
    }

    private fun hasExtractedNativeLibrary(nativeLibDir: String): Boolean {
        // Exceptions from the file check give false, so the caller falls through to the flag
        // check.
        return runCatching { File(nativeLibDir, "libfork_unwind_binary.so").exists() }.getOrNull()
            ?: false
    }
}
