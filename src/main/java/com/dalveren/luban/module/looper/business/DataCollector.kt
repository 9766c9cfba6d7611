/*
 * Turns lag and ANR signals into on-disk reports. Each signal hands a string to collect, which
 * drops empty input and moves the work from the main thread onto the IO dispatcher. Holding the
 * module's file lock, it then creates a per-type folder with a timestamp-named subfolder under the
 * module cache directory and runs a type-specific action there. Lag actions write the stack trace
 * and a fast-profile dump. The ANR action moves the ANR file in, writes executed and pending
 * main-looper messages up to a deadline, and dumps the profile. Lag events only arrive after
 * registerLagReceiver has been called.
 */
package com.dalveren.luban.module.looper.business

import android.os.Looper
import androidx.annotation.WorkerThread
import appstate.AppContextHolder
import com.dalveren.luban.api.looper.LooperModuleApi
import com.dalveren.luban.base.filecache.extension.recreateFile
import com.dalveren.luban.base.filecache.extension.safelyAppend
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.faststack.FastProfile
import com.dalveren.luban.module.looper.business.monitor.MessageMonitor
import com.dalveren.luban.module.manager.TaskManager
import app.dispatch2.LuBanDispatchers
import app.dispatch2.SafeGlobalScope
import fileutil.FileMover
import java.io.File
import app.json2.JsonHelper2 as JsonHelper
import kotlinx.coroutines.launch
import lag.LagEventListener
import lag.MonitorCallback
import com.dalveren.android.foody.kit.common.LazyFactory
import app.looper.PendingMessageCollector
import app.spear.SpearServiceRegistry
import looper.LooperTask

/**
 * Receives the per-event report folder and the non-empty string passed to collect: a stack trace
 * for lag events, or a file path for ANRs.
 */
private typealias CollectAction = (reportFolder: File, stackTrace: String?) -> Unit

internal object DataCollector {
    // Prefers the service loader; otherwise falls back to the registered provider,
    // which in debug builds must already be present.
    private val apiLazy = LazyFactory.create {
        // A throw from the service loader is swallowed so the registry is tried next.
        val loaded: LooperModuleApi? = try {
            SpearServiceLoader.get(LooperModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }
        loaded ?: if (AppContextHolder.defaultFlag) {
            SpearServiceRegistry.factories[LooperModuleApi::class.java]?.invoke() as? LooperModuleApi
                ?: throw RuntimeException(
                    "get ${LooperModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            try {
                SpearServiceRegistry.factories[LooperModuleApi::class.java]?.invoke() as? LooperModuleApi
            } catch (e: Throwable) {
                null
            }
        }
    }

    private val api
        get() = apiLazy.value

    /**
     * The null-or-empty check runs on the caller's thread, so a skipped event never launches a
     * coroutine.
     */
    private fun collect(
        type: String,
        stackTrace: String?,
        collectAction: CollectAction
    ) {
        if (stackTrace.isNullOrEmpty()) {
            LLog.info(TAG, "stackTrace is null or empty, skip!")
            return
        }
        // Keep file work off the main thread
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            // The launched coroutine is not awaited, so a main-thread caller returns before the
            // report exists.
            SafeGlobalScope.launch(LuBanDispatchers.io) {
                collectDataLocked(type, collectAction, stackTrace)
            }
        } else {
            collectDataLocked(type, collectAction, stackTrace)
        }
    }

    private fun collectDataLocked(
        type: String,
        collectAction: CollectAction,
        stackTrace: String
    ) {
        try {
            // A null API or a null cache directory ends collection here with nothing written.
            val cacheDir = api?.cacheDir() ?: return
            api?.fileLock()?.lock()
            // The inner ensureFolder makes <cache>/<type> and the outer one adds a subfolder named
            // by the current milliseconds, for example <cache>/fat/<millis>. Each event therefore
            // lands in its own folder.
            collectAction.invoke(ensureFolder(ensureFolder(cacheDir.toFile(), type)), stackTrace)
        } catch (e: Throwable) {
            LLog.error(TAG, "collectData on $type, err: ${e.message}")
        } finally {
            api?.fileLock()?.unlock()
        }
    }

    private fun collectOnFatMsg(reportFolder: File, stackTrace: String?) {
        LLog.info(TAG, "collectOnFatMsg")
        writeStackTrace(reportFolder, stackTrace)
        dumpFastProfile(reportFolder)
        LLog.info(TAG, "collectOnFatMsg end")
    }

    private fun collectOnIdleHandlerLag(reportFolder: File, stackTrace: String?) {
        LLog.info(TAG, "collectOnIdleHandlerLagMsg")
        writeStackTrace(reportFolder, stackTrace)
        dumpFastProfile(reportFolder)
        LLog.info(TAG, "collectOnIdleHandlerLagMsg end")
    }

    private fun collectOnTouchEventLag(reportFolder: File, stackTrace: String?) {
        LLog.info(TAG, "collectOnTouchEventLag")
        writeStackTrace(reportFolder, stackTrace)
        dumpFastProfile(reportFolder)
        LLog.info(TAG, "collectOnTouchEventLagMsg end")
    }

    fun onAnrDetected(anrFilePath: String?, deadline: Long) {
        LLog.info(TAG, "DataCollector::onAnrDetected, anrFilePath: $anrFilePath")
        // Here the string checked by collect is the ANR file path, so a null or empty path skips
        // the whole ANR report, message queue included.
        collect("anr", anrFilePath) { folder, path ->
            collectOnAnr(folder, path, deadline)
        }
    }

    private fun collectOnAnr(reportFolder: File, anrFilePath: String?, deadline: Long) {
        LLog.info(TAG, "collectOnAnr")
        anrFilePath?.also {
            // The ANR file is moved rather than copied into the report folder.
            FileMover.moveTo(File(it), reportFolder)
        }
        // With collectPending true, the main looper's still-queued messages are written as well.
        collectMessageQueue(reportFolder, true, deadline = deadline)
        dumpFastProfile(reportFolder)
        LLog.info(TAG, "collectOnAnr end")
    }

    @WorkerThread
    fun collectMessageQueue(
        reportFolder: File,
        collectPending: Boolean = false,
        suffix: String = "",
        deadline: Long
    ) {
        var start: Long = -1
        var end: Long = -1
        var valid = false
        var collectedMsgCount = 0
        // Null when the LOOPER task is missing or has no MessageMonitor; then nothing is written
        // and an empty collection is reported.
        val messageMonitor: MessageMonitor? = (TaskManager.getTask("LOOPER") as LooperTask?)?.run {
            (monitors ?: emptyList())
                .filterIsInstance<MessageMonitor>()
        }?.getOrNull(0)
        messageMonitor?.getExecutedMessagesBefore(deadline)?.filter {
            it.isValid()
        }?.also {
            if (it.isEmpty()) {
                LLog.info(TAG, "message list is empty")
                return@also
            }
            valid = true
            collectedMsgCount = it.size
            // start and end come from the first and last entries in the order the monitor returned
            // them; they stay -1 when no message is collected.
            start = it.first().startTime
            end = it.last().endTime
            val msgQueueJson = JsonHelper.toJson(it)
            val msgQueueFileName = "$MSG_QUEUE_FILE$suffix"
            writeFile(reportFolder, msgQueueFileName, msgQueueJson)

            it.filter { msg ->
                msg.stackTrace.isNotEmpty()
            }.forEach { msg ->
                val msgStackTraceFileName = "$MSG_FILE_PREFIX${msg.id}$MSG_FILE_SUFFIX"
                writeFile(reportFolder, msgStackTraceFileName, msg.stackTrace)
            }
        }

        EventTracker.reportCollectMessageFinished(
            collectEmpty = !valid,
            collectedMsgCount,
            start,
            end
        )

        // Pending messages are read only when executed messages were found. The same suffix is
        // appended so both files from one call match.
        if (valid && collectPending) {
            val pendingMessages = PendingMessageCollector.collectPending(Looper.getMainLooper())
            if (pendingMessages.isEmpty()) {
                LLog.info(TAG, "pending message list is empty")
            } else {
                val pendingMessageJson = JsonHelper.toJson(pendingMessages)
                val pendingMessageFileName = "$PENDING_MESSAGE_FILE$suffix"
                writeFile(reportFolder, pendingMessageFileName, pendingMessageJson)
            }
        }
    }

    /**
     * A single listener instance, so every call to registerLagReceiver registers the same object.
     */
    private val lagEventReceiver = object : LagEventListener {
        override fun onFatMsgLag(stackTrace: String?) {
            collect("fat", stackTrace) { folder, trace ->
                collectOnFatMsg(folder, trace)
            }
        }

        override fun onTouchEventLag(stackTrace: String?) {
            collect("touch", stackTrace) { folder, trace ->
                collectOnTouchEventLag(folder, trace)
            }
        }

        override fun onIdleHandlerLag(stackTrace: String?) {
            collect("idle", stackTrace) { folder, trace ->
                collectOnIdleHandlerLag(folder, trace)
            }
        }
    }

    private fun writeStackTrace(reportFolder: File, stackTrace: String?) {
        val fileName = "stack-trace.txt"
        writeFile(reportFolder, fileName, stackTrace)
    }

    private fun writeFile(reportFolder: File, fileName: String, content: String?) {
        val jsonFile = File(reportFolder, fileName)
        // Recreating first means an existing file with this name is replaced rather than extended.
        jsonFile.recreateFile()
        jsonFile.safelyAppend {
            it.append(content)
            it.flush()
        }
    }

    private fun dumpFastProfile(reportFolder: File) {
        val target = File(reportFolder, "fast-profile.json")
        FastProfile.dump(target)
    }

    /**
     * The default name is the current time in milliseconds. Two events of the same type in the
     * same millisecond therefore share a folder, and an existing folder is reused as is.
     */
    private fun ensureFolder(parent: File, folderName: String = System.currentTimeMillis().toString()): File {
        val folder = File(parent, folderName)
        if (folder.exists()) return folder
        folder.mkdir()
        return folder
    }

    fun registerLagReceiver() {
        // No fat, touch or idle lag report is produced until this has been called.
        MonitorCallback.register(lagEventReceiver)
    }

    private const val TAG = "LOOPER_DataCollector"
    private const val MSG_QUEUE_FILE = "message-queue.json"
    private const val MSG_FILE_PREFIX = "message_"
    private const val MSG_FILE_SUFFIX = ".txt"
    private const val PENDING_MESSAGE_FILE = "pending-message.json"
}
