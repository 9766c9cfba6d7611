/*
 * Connects the looper monitor to the rest of the app as a module: it exposes a cache directory and
 * a shared lock for file work, and forwards queue-dump and ANR callbacks to DataCollector. Both
 * callbacks first check ApmSwitches.isLooperMonitorOn and swallow every Throwable, logging it at
 * debug level.
 */
package com.dalveren.luban.module.looper.business

import androidx.annotation.WorkerThread
import cache.CacheDirectory
import com.dalveren.luban.api.looper.LooperModuleApi
import com.dalveren.luban.base.filecache.extension.mkdirsSafely
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.filecache.strategy.CleanStrategies
import com.dalveren.luban.base.logger.LLog
import app.config4.MonitorConfig
import com.dalveren.android.foody.kit.common.LazyFactory
import appstate.AppContextHolder
import looper.LooperTaskFactory
import app.custom.factories.TaskModule
import apm.config.ApmSwitches
import app.task2.TaskProvider
import java.io.File
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class LooperModule : LooperModuleApi, TaskModule {
    companion object {
        private const val TAG = "LOOPER_Module"
    }

    /**
     * One ReentrantLock, created on first use and returned by fileLock, so every caller locks on
     * the same instance.
     */
    private val lock by LazyFactory.create { ReentrantLock() }
    override fun cacheDir(): CacheDirectory {
        // mkdirsSafely runs on every call, so the folder exists on disk before callers write into
        // it.
        return FileCacheService.getOrCreateDir(
            "anr_block_data",
            true,
            cleanStrategy = CleanStrategies.NOT_CLEAN
        ).also { it.toFile().mkdirsSafely() }
    }

    @WorkerThread
    override fun dumpMessageQueue(
        folderPath: String?,
        dumpPending: Boolean,
        suffix: String,
        deadline: Long
    ) {
        try {
            if (!ApmSwitches.isLooperMonitorOn) {
                LLog.i(TAG, "dumpMessageQueue, looperMonitorOn toggle off")
                return
            }
            if (folderPath == null) {
                LLog.d(TAG, "dumpMessageQueue, filePath is null!")
            } else {
                LLog.i(TAG, "dumpMessageQueue")
                // The request event goes out before collection begins, with deadline as the ANR
                // time, so its interval measures the delay until this dump starts.
                EventTracker.anrRequestDumpMessage(deadline)
                DataCollector.collectMessageQueue(
                    File(folderPath),
                    dumpPending,
                    suffix,
                    deadline
                )
                LLog.i(TAG, "dumpMessageQueue end")
            }
        } catch (t: Throwable) {
            LLog.d(TAG, "dumpMessageQueue, err: ${t.message}")
        }
    }

    override fun onAnrDetected(anrFilePath: String?, deadline: Long) {
        try {
            LLog.i(
                TAG,
                "onAnrDetected, anrFilePath: $anrFilePath, toggle: ${ApmSwitches.isLooperMonitorOn}"
            )
            if (!ApmSwitches.isLooperMonitorOn) {
                LLog.i(TAG, "onAnrDetected, looperMonitorOn toggle off")
                return
            }
            // Besides the switch, collection on ANR needs one of the two AppContextHolder flags;
            // otherwise it only logs, and a null path is logged without collecting.
            if (AppContextHolder.bypassFlag || AppContextHolder.defaultFlag) {
                if (anrFilePath == null) {
                    LLog.d(TAG, "onAnrDetected, anrFilePath is null!")
                } else {
                    DataCollector.onAnrDetected(anrFilePath, deadline)
                }
            } else {
                LLog.i(TAG, "onAnrDetected, collect data only work in debug env")
            }
        } catch (t: Throwable) {
            LLog.d(TAG, "onAnrDetected, err: ${t.message}")
        }
    }

    /**
     * The switch is read when taskFactory is called, so each provider keeps the toggle value from
     * its creation time.
     */
    override fun taskFactory(): TaskProvider =
        LooperTaskFactory(
            toggleOn = ApmSwitches.isLooperMonitorOn,
            config = MonitorConfig.looperMonitor
        )

    override fun fileLock(): Lock = lock

    override fun install() {
        LLog.i(TAG, "LooperModule install")
    }

}
