/*
 * Watches for main-looper blocks and hands each detected block to a BlockHandleTask runnable on
 * one background handler. startWatchDog posts a watchdog runnable after a delay and cancelWatchDog
 * removes it, so a message that ends before the delay never causes a watchdog report. reportBlock
 * queues input and idle-handler reports on the same handler. run() fills taskId and canReport,
 * which every instance shares.
 */
package com.dalveren.luban.module.block.business

import android.os.HandlerThread
import androidx.annotation.CallSuper
import app.blocktask.BlockSettings
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.looper.LooperMonitor
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.module.portal.BasePortalTask
import com.dalveren.luban.module.task.TaskProperty
import app.config4.MonitorConfig
import com.dalveren.android.foody.kit.common.LazyFactory
import apm.config.ApmSwitches
import app.dispatch2.AsyncHandler

internal class BlockTask(
    property: TaskProperty,
    private var isHasDispatchStart: Boolean = false,
    private val isValid: Boolean = true
) : BasePortalTask(property), LooperMonitor.Observer {
    /**
     * Holds only the latest runnable from startWatchDog, so each start needs its cancel before the
     * next start, or the earlier posts can no longer be removed.
     */
    private var pendingTask: BlockHandleTask? = null
    override suspend fun reportScene(scene: String) {
        SpearServiceLoader.getService(BlockModuleApi::class.java)
            ?.reportExistsData()
    }

    override suspend fun run() {
        LLog.info(TAG, "BlockTask run: $property")
        // These are companion fields, so the task that runs last sets them for every instance.
        taskId = calculatePriority()
        canReport = property.isAttributesSampled
    }

    @CallSuper
    override fun onLooperStart(msg: Any?) {
        super.onLooperStart(msg)
    }

    @CallSuper
    override fun onLooperEnd(msg: Any?) {
        super.onLooperEnd(msg)
    }

    override fun isValid(): Boolean {
        return isValid
    }

    override fun hasDispatchStart(): Boolean {
        return isHasDispatchStart
    }

    override fun setHasDispatchStart(has: Boolean) {
        isHasDispatchStart = has
    }

    override fun startWatchDog(msg: Any?) {
        try {
            // The same runnable is posted twice, after warmupMillis and after intervalMillis, so
            // it can run up to two times unless cancelled first; any exception while building or
            // posting is swallowed.
            BlockHandleTask(
                calculatePriority(),
                BlockType.WATCH_DOG,
                null
            ).also {
                pendingTask = it
                handler.postDelayed(
                    it,
                    BlockSettings.warmupMillis
                )
                handler.postDelayed(
                    it,
                    BlockSettings.intervalMillis
                )
            }
        } catch (e: Throwable) {
        }
    }

    override fun cancelWatchDog(msg: Any?) {
        // Only this instance's pending watchdog posts are removed; reports queued by reportBlock
        // stay on the shared handler.
        pendingTask?.let { handler.removeCallbacks(it) }
        pendingTask = null
    }

    fun reportBlock(type: BlockType, stackTraces: Array<StackTraceElement>, startTime: Long, endTime: Long) {
        // Only INPUT and IDLE_HANDLER blocks are reported here; every other type returns without
        // doing anything.
        if (type == BlockType.INPUT || type == BlockType.IDLE_HANDLER) {
            if (!ApmSwitches.isBlockReportInputOn) {
                LLog.info(TAG, "blockReportInput is off, skip!")
                return
            }
            // Requires property.config to be a MonitorConfig.BlockMonitor; any other config makes
            // the cast throw to the caller.
            val inputSampleRate =
                (property.config as MonitorConfig.BlockMonitor).inputSampleRate
            BlockHandleTask(inputSampleRate, type, stackTraces, startTime = startTime, endTime = endTime)
                .also {
                    handler.post(it)
                }
        }
    }

    companion object {
        private const val TAG = "BLOCK_Task"
        private var taskId: Int = 0
        var canReport: Boolean = true
            private set

        // Handler running on its own background thread, created on first use
        private val blockHandler: Lazy<AsyncHandler> = LazyFactory.create {
            // The thread is started before its looper is read, and nothing here quits it, so all
            // instances post to one long-lived thread.
            AsyncHandler(HandlerThread("blockTask").apply { start() }.looper)
        }
        private val handler: AsyncHandler
            get() = blockHandler.value
    }
}
