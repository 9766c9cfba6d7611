/*
 * Detects slow touch input handling through a native library and turns each detected lag into a
 * block report and a short stack history. startMonitor loads the library once and, if that worked,
 * installs the native monitor with thresholds from LooperConfig and switches from ApmSwitches. The
 * static entry points share stackTrace as a pair: onTouchEventDumpTrace captures a stack, and the
 * next onTouchEventLag reports it and clears it. Reported stacks are also kept in loopQueue for
 * getAllStackTraces.
 */
package com.dalveren.luban.module.looper.business.monitor

import android.os.SystemClock
import androidx.annotation.WorkerThread
import apm.config.ApmSwitches
import appstate.AppContextHolder
import app.dispatch2.ThreadPoolUtils
import com.dalveren.android.foody.kit.common.LazyFactory
import app.looper3.LooperMonitor2
import app.spear.SpearServiceRegistry
import ixvolix.IxvoLixManager
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.looper.LimitLinkedQueue
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.module.looper.business.utils.StackTracer
import looper.block.BlockStackTrace
import looper.LooperConfig
import com.getkeepsafe.relinker.ReLinker

object TouchEventMonitor : LooperMonitor2 {
    private const val MESSAGE_EXTRA_TYPE_TOUCH = "touch"
    private const val TAG = "LOOPER_TouchEventMonitor"

    /**
     * Only a successful load is remembered, so a failed load is tried again on the next
     * startMonitor call.
     */
    private var hasLoadSoSucceed = false
    fun interface TouchStackCallback {
        fun onStackTrace(stackTrace: String)
    }

    var callback: TouchStackCallback? = null

    private var stackTrace: Pair<String, Array<StackTraceElement>>? = null

    /**
     * Created lazily on first use, from LooperConfig.sampleCount and reportInterval.
     */
    private val loopQueue: LimitLinkedQueue<BlockStackTrace> by LazyFactory.create {
        LimitLinkedQueue<BlockStackTrace>(
            LooperConfig.sampleCount.toLong(),
            LooperConfig.reportInterval
        )
    }

    private fun addStackTraceAsync(stackTrace: Pair<String, Array<java.lang.StackTraceElement>>,
                                   startTime: Long,
                                   endTime: Long) {
        // The item is stamped with uptime on the calling thread; the block report and the queue
        // add then run on the executor.
        val blockItem = BlockStackTrace(
            stackTrace.first, stackTrace.second.toList(), SystemClock.uptimeMillis()
        )
        ThreadPoolUtils.executeSingle {
            SpearServiceRegistry.get<BlockModuleApi>()?.apply {
                reportBlock(BlockType.INPUT, stackTrace.second, startTime, endTime)
            }
            loopQueue.add(blockItem)
        }
    }

    override fun startMonitor() {
        LLog.info(TAG, "start touch event monitor")
        // Without an app context nothing is initialized or installed.
        val context = AppContextHolder.instance.getAppContext() ?: return
        IxvoLixManager.init(context, AppContextHolder.defaultFlag)
        LLog.info(TAG, "load bhook so")
        if (!hasLoadSoSucceed) {
            hasLoadSoSucceed = loadSo()
        }
        // The native install runs only after the library has loaded.
        if (hasLoadSoSucceed) {
            installTouchEventMonitor(LooperConfig.longTaskThreshold,
                                     ApmSwitches.isInterceptOn,
                ApmSwitches.isInterceptOnNew,
                LooperConfig.stackTimeout,
                LooperConfig.maxDuration)
        }
    }

    fun stopMonitor() {}

    @JvmStatic
    fun onAptLog(log: String) {
        LLog.info(TAG, "onAptLog: $log")
        // For example, log "x" gives the span name "LOOPER_TouchEventMonitorx".
        val spanName = TAG + log
        AppUtils.getRuntimeInfo()?.aptLog(false, spanName)
    }

    @JvmStatic
    @WorkerThread
    fun onTouchEventDumpTrace() {
        LLog.info(TAG, "on touch dump trace")
        stackTrace = StackTracer.dumpStack()
    }

    @JvmStatic
    @WorkerThread
    fun onTouchEventLag(startTime: Long,
                        endTime: Long,
                        cpuTime: Long) {
        LLog.info(TAG, "on touch event lag")
        // A lag is reported only if a stack was dumped since the last lag; stackTrace is cleared
        // either way, so one stack is never used for two lags.
        stackTrace?.let { stacktrace ->
            this.addStackTraceAsync(stacktrace, startTime, endTime)

            val stackTraceCopy = "${stacktrace.first}"

            this.reportMessage(MESSAGE_EXTRA_TYPE_TOUCH,
                               stackTraceCopy,
                               startTime,
                               endTime,
                               cpuTime)

            // Unlike the callback in MessageMonitor, this one runs directly on the calling thread.
            callback?.onStackTrace(stackTraceCopy)
        }

        stackTrace = null
    }

    @WorkerThread
    fun getAllStackTraces(): List<BlockStackTrace> {
        // Returns a copy of the dump, so callers cannot change loopQueue through it.
        return loopQueue.dump().toMutableList()
    }

    fun clear() {
       loopQueue.clear()
    }

    /**
     * Bound to the library loaded by loadSo, so it may only be called after that load succeeds,
     * which startMonitor checks.
     */
    private external fun installTouchEventMonitor(lagInterval: Long,
                                                  interceptOn: Boolean,
                                                  interceptOnNew: Boolean,
                                                  interceptMinInterval: Long,
                                                  interceptMaxInterval: Long): Boolean

    private fun loadSo(): Boolean {
        try {
            val context = AppContextHolder.instance.getAppContext()
            ReLinker.recursively().loadLibrary(context, "looper")
            LLog.debug(TAG, "loadLooperSo success!")
        } catch (e: Throwable) {
            SpearServiceRegistry.get<NonFatalModuleApi>()?.apply {
                report(e)
            }
            LLog.error(TAG, e, "loadLooperSo failed!")
            return false
        }
        return true
    }
}
