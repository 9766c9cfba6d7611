/*
 * Finds a React app's bundle files through its sandbox path and reads them as UTF-8 text. openFile
 * picks the APK asset manager or the file system from the path's scheme. readContent wraps it and
 * turns every failure into null. readTextSafely closes both stream layers whatever happens.
 */
package com.dalveren.android.react.impl.utils

import android.util.Log
import app.logging2.LogManager
import appstate.AppContextHolder
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.react.sdk.reactmanager.ReactManagerService
import reporting.ErrorReporter
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

object BundleFileUtils {

    /**
     * 酌情返回 asset 或 file 的 InputStream
     * 注意，调用前必须确定资源存在！
     */
    @Throws(Exception::class)
    fun openFile(appName: String, fileName: String): InputStream {
        // A missing app record is raised as IOException, which readContent catches like any other
        // open failure.
        val reactRuntime = ReactSDK.getAppRecord(appName) ?: throw IOException("$appName reactRuntime is null")
        val sandboxPath = ReactManagerService.get().getAppSandboxPath(reactRuntime)
        LogManager.logDebug(TAG) { "bundleFilePath: $sandboxPath" }
        return if (sandboxPath.startsWith("assets://")) {
            val assetPath = "$sandboxPath${File.separator}$fileName"
                .replace("assets://", "")
            LogManager.logDebug(TAG) {
                "loadFromAsset: $assetPath"
            }
            AppContextHolder.getContext().resources.assets.open(assetPath)
        } else {
            val path = "$sandboxPath${File.separator}$fileName"
            LogManager.logDebug(TAG) {
                "loadFromFile: $path"
            }
            // Throws FileNotFoundException if the file is absent, hence the precondition that the
            // resource must exist.
            File(path).inputStream()
        }
    }

    /**
     * 读取 RN 应用中的 jsbundle 文件
     *
     * 可以是 asset，也可是 file
     * @return 获取的 js 内容，如果失败将返回 null
     */
    fun readContent(appName: String, fileName: String): String? {

        return try {
            openFile(appName, fileName)
                .readTextSafely()
        } catch (ex: Exception) {
            // Only open failures reach this catch; read failures are handled inside
            // readTextSafely, which also yields null.
            LogManager.logInfo(TAG) { "readContent ${ex.message}" }
            null
        }
    }

    /**
     * For safety, used to make sure the InputStream will close anyway.
     * Both the buffered wrapper and this stream are closed; failures are logged and reported.
     */
    private fun InputStream.readTextSafely(): String? {
        try {
            val bundleStream = BufferedInputStream(this)
            try {
                val reader = InputStreamReader(bundleStream, Charsets.UTF_8)
                // Reads the whole bundle into one string, so memory use grows with bundle size.
                return reader.readText()
            } catch (e: Throwable) {
                if (AppContextHolder.isDebugMode()) {
                    Log.d("safelyUse", "block:" + e.message)
                }
                // Reported in every build, while the logcat line above appears only in debug mode;
                // control then falls through to the final return null.
                ErrorReporter.report(e, "safelyUse block fail")
            } finally {
                try {
                    // Closing the buffered wrapper also closes the underlying stream; the outer
                    // finally closes it again so it is released even if the wrapper was never
                    // built.
                    bundleStream.close()
                } catch (e: Throwable) {
                    if (AppContextHolder.isDebugMode()) {
                        Log.d("safelyUse", "close:" + e.message)
                    }
                }
            }
        } catch (e: Throwable) {
            if (AppContextHolder.isDebugMode()) {
                Log.d("safelyUse", "block:" + e.message)
            }
            ErrorReporter.report(e, "safelyUse block fail")
        } finally {
            try {
                close()
            } catch (e: Throwable) {
                if (AppContextHolder.isDebugMode()) {
                    Log.d("safelyUse", "close:" + e.message)
                }
            }
        }
        return null
    }

    private const val TAG = "ReactBundleFileUtils"
}
