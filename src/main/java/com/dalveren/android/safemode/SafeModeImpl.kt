/*
 * Turns repeated crashes into safe mode: init records a work directory under filesDir, registers
 * with CrashWatcher and subscribes to its crash callbacks. When onCrash sees at least
 * SAFE_CRASH_COUNT crashes in a foreground main process, it notifies safeModeListener and exits. A
 * background crash first leaves a mark file and then exits. On the next init in the main process,
 * initStatus consumes that mark file and checkSafeMode reports true for that launch. clearAllData
 * separately wipes the app's private and external storage.
 */
package com.dalveren.android.safemode

import android.content.Context
import appstate.ProcessUtil2 as ProcessUtils
import com.dalveren.android.safemode.killer.AppKiller
import com.dalveren.android.spear.SpearImpl
import fileutils.FileUtils3 as FileUtils
import java.io.File
import kotlin.io.deleteRecursively
import app.logging2.LogManager

@SpearImpl
class SafeModeImpl : SafeModeService, CrashWatcher.CrashListener {
    /**
     * Set by init; while it is null, onCrash skips the listener and the mark file.
     */
    private var mContext: Context? = null
    /**
     * Filled by initStatus; getMarkFilePath builds on it, so init must run before any crash
     * handling.
     */
    private var workDirPath: String? = null

    /**
     * True only for a launch whose main-process initStatus found and consumed the mark file;
     * checkSafeMode returns it.
     */
    private var isExitAtThisTime: Boolean = false

    override var processCleaner: SafeModeService.ProcessCleaner? = null
    override var safeModeListener: SafeModeService.SafeModeListener? = null

    /**
     * Empties a directory but keeps the directory itself: subdirectories are removed recursively,
     * plain files one by one. A null, missing or non-directory argument is ignored.
     */
    private fun deleteFilesByDirectory(directory: File?) {
        if (directory != null && FileUtils.exists(directory) && directory.isDirectory) {
            for (item in directory.listFiles()) {
                if (item.isDirectory) {
                    item.deleteRecursively()
                } else {
                    item.delete()
                }
            }
        }
    }

    private fun initStatus(context: Context) {
        val workDir = context.filesDir?.absolutePath + "/$WORK_DIR"
        workDirPath = workDir

        try {
            val rootFolder = File(workDir)
            if (!FileUtils.exists(rootFolder)) {
                // If the folder cannot be created the method returns early, so the mark-file check
                // below is skipped and safe mode stays off.
                if (!rootFolder.mkdirs()) return
            }
        } catch (e: Exception) {
            e.message?.apply { LogManager.logInfo(TAG) { this } }
        }

        // A mark file left by a crash in the background turns safe mode on for this launch.
        if (ProcessUtils.isMainProcess(context)) {
            // Deleting the mark limits safe mode to one launch; the next launch sees no file
            // unless another background crash writes it again.
            val exitMarkFile = File(getMarkFilePath())
            if (FileUtils.exists(exitMarkFile)) {
                try {
                    isExitAtThisTime = true
                    exitMarkFile.delete()
                } catch (e: Exception) {
                    e.message?.apply { LogManager.logInfo(TAG) { this } }
                }
            }
        }
    }

    /**
     * Empties the databases and shared_prefs folders found beside the cache directory, then the
     * cache and files directories. Because files is emptied, the safemode work folder and any mark
     * file go with it. The two try blocks are separate, so a failure on internal storage still
     * lets external storage be cleared.
     */
    override fun clearAllData(context: Context) {
        context.cacheDir.parent?.let {
            try {
                File(it).apply {
                    listFiles().forEach { file ->
                        if (file.isDirectory) {
                            when (file.name) {
                                "databases", "shared_prefs" -> {
                                    deleteFilesByDirectory(file)
                                }
                            }
                        }
                    }
                }
                deleteFilesByDirectory(context.cacheDir)
                deleteFilesByDirectory(context.filesDir)
            } catch (e: java.lang.Exception) {
                e.message?.apply { LogManager.logInfo(TAG) { this } }
            }
        }

        try {
            context.externalCacheDir?.let { deleteFilesByDirectory(it) }
            // The parent of the WORK_DIR external files folder is the external files root, so all
            // of its contents are removed, not only WORK_DIR.
            context.getExternalFilesDir(WORK_DIR)?.parentFile?.let { deleteFilesByDirectory(it) }
        } catch (e: java.lang.Exception) {
            e.message?.apply { LogManager.logInfo(TAG) { this } }
        }
    }

    /**
     * Order matters: initStatus sets workDirPath before CrashWatcher can deliver onCrash, which
     * builds the mark path from it.
     */
    override fun init(context: Context) {
        mContext = context
        context.apply {
            initStatus(this)
            AppForegroundUtils.init(this)
            AppKiller.init()

            CrashWatcher.register(this)
            CrashWatcher.addListener(this@SafeModeImpl)
        }
    }

    override fun onCrash() {
        LogManager.logDebug(TAG) { "OnCrash" }
        // Fewer than SAFE_CRASH_COUNT (3) crashes reported by countCrashes(SAFE_GAP) leave the
        // crash alone; for example, a second crash returns here and a third goes on.
        if (CrashWatcher.countCrashes(SAFE_GAP) < SAFE_CRASH_COUNT) {
            return
        }

        if (AppForegroundUtils.isForeground()) {
            mContext?.apply {
                // A foreground crash in any other process is only logged, and that process is not
                // exited here.
                if (ProcessUtils.isMainProcess(this@apply)) {
                    safeModeListener?.onSafeModeEntered()
                    LogManager.logWarning(TAG) { "OnCrash in main process when app foreground" }
                    AppKiller.safelyExitOnCrash()
                } else {
                    LogManager.logWarning(TAG) { "OnCrash in other process when app foreground" }
                }
            }
        } else {
            // Background crashes skip the listener; the main process writes the mark so the next
            // launch starts in safe mode, and exit happens in any process.
            LogManager.logWarning(TAG) { "OnCrash in background" }
            mContext?.takeIf { ProcessUtils.isMainProcess(it) }?.let {
                LogManager.logDebug(TAG) { "Create Mark File" }
                try {
                    File(getMarkFilePath()).createNewFile()
                } catch (e: Exception) {
                    e.message?.apply { LogManager.logInfo(TAG) { this } }
                }
            }
            AppKiller.safelyExitOnCrash()
        }
    }

    override fun safeExit() {
        LogManager.logDebug(TAG) { "safeExit" }
        AppKiller.safelyExitOnRuntime()
    }

    private fun getMarkFilePath(): String {
        return "$workDirPath/exitNextTime"
    }

    override fun checkSafeMode(): Boolean = isExitAtThisTime

    companion object {
        private const val TAG = "SafeModeImpl"
        private const val SAFE_CRASH_COUNT = 3
        private const val SAFE_GAP = 60L
        const val WORK_DIR = "safemode"
    }
}
