package com.dalveren.foody.driver.test.debugtool

import appstate.AppContextHolder
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import zip.FileZipper
import java.io.File

/**
 * Packs the app's log folders (filesDir/FLogger_<process>) into one zip in the cache folder, for
 * sharing from the debug page.
 */
object DebugLogHelper {
    val instance get() = this

    /** The zip is written off the main thread; its path is logged when done. */
    fun zipLogsAsync() {
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            val context = AppContextHolder.getContext()
            val logDirs = context.filesDir.listFiles { file -> file.isDirectory && file.name.startsWith("FLogger") }
                ?.toList().orEmpty()
            val zip = File(context.cacheDir, "driver_logs.zip")
            FileZipper().zipFiles(logDirs, zip.absolutePath)
            LogManager.logWarning("DebugLogHelper") { "zipLogsAsync() >>> ${logDirs.size} folders into ${zip.absolutePath}" }
        }
    }
}
