/*
 * Records a timeline of the messages run by a monitored looper and serves it to worker threads for
 * block reports. onDispatchStart and onDispatchEnd bracket each message. The start records the gap
 * since the previous end as an IDLE record. The end classifies the finished message as SYSTEM, FAT
 * or NORMAL, or folds it into an AGGREGATE record, and attaches a StackTracer stack to long ones.
 * Records reach executedQueue only through posts to the private handler thread, while the timing
 * fields and currentInfo are written on the dispatching thread. getAllExecutedMessages and
 * getExecutedMessagesBefore read a snapshot and may append the message that is still running.
 */
package com.dalveren.luban.module.looper.business.monitor

import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import androidx.annotation.CallSuper
import androidx.annotation.WorkerThread
import app.dispatch2.AsyncHandler
import app.looper.LooperMessageHook
import app.looper3.LooperMonitor2
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.looper.LimitLinkedQueue
import com.dalveren.luban.common.looper.LooperMonitor
import com.dalveren.luban.module.looper.business.EventTracker
import com.dalveren.luban.module.looper.business.utils.StackTracer
import com.dalveren.luban.module.looper.data.ExecutedMessageInfo
import java.util.concurrent.atomic.AtomicLong
import looper.block.MessagePool
import looper.LooperConfig

/**
 * callback receives the stack of each FAT message on the handler thread; isValid and
 * isHasDispatchStart are only returned by their accessors.
 */
class MessageMonitor(
    private val callback: MessageStackCallback? = null,
    isHasDispatchStart: Boolean = false,
    private val isValid: Boolean = true,
) :
    LooperMonitor.Listener, LooperMonitor2 {

    companion object {
        private const val TAG = "LOOPER_MessageMonitor"
    }

    /**
     * This dedicated thread runs every executedQueue.add and every callback delivery, so the
     * dispatching thread only posts work.
     */
    private val handler = AsyncHandler(HandlerThread("MessageMonitor").apply { start() }.looper)

    private val executedQueue: LimitLinkedQueue<ExecutedMessageInfo> =
        LimitLinkedQueue(
            LooperConfig.monitorDelay,
            LooperConfig.reportInterval,
            object : LimitLinkedQueue.DeleteListener<ExecutedMessageInfo> {
                // Keeps the start and wall time of the record removed from the queue, or -1 when
                // it is null; getExecutedMessagesBefore reports these alongside the span of the
                // records that remain.
                override fun onDelete(msg: ExecutedMessageInfo?) {
                    evictedStartTime = msg?.startTime ?: -1
                    evictedWallTime = msg?.wallTime ?: -1
                }
            }
        )

    /**
     * Stays -1 until the first dispatch; recordIdleMessage treats a -1 end time as "no previous
     * message".
     */
    private var dispatchStartTime: Long = -1
    private var dispatchEndTime: Long = -1
    /**
     * These are thread CPU milliseconds from currentThreadTimeMillis, so they are only compared
     * with values taken on the same thread.
     */
    private var cpuStartTime: Long = 0
    private var cpuEndTime: Long = 0
    /**
     * One instance is reused for every message: the id is set at start, times at end, and it is
     * reset whenever a record is enqueued.
     */
    private var currentInfo: ExecutedMessageInfo = ExecutedMessageInfo()
    /**
     * Non-null while a run of short messages is being merged; enqueueInfo clears it so the next
     * short message starts a new aggregate.
     */
    private var aggregateInfo: ExecutedMessageInfo? = null
    private var idGenerator = AtomicLong()
    private var hasDispatchStart: Boolean = isHasDispatchStart
    private val stackTracer = StackTracer(LooperConfig.idleThreshold)

    /**
     * Written on the dispatching thread and read by worker threads; it is true from onDispatchEnd
     * until the next onDispatchStart.
     */
    @Volatile
    private var isIdle: Boolean = false

    enum class MessageType {
        NONE,
        AGGREGATE,
        NORMAL,
        FAT,
        IDLE,
        SYSTEM
    }

    private var evictedStartTime: Long = -1
    private var evictedWallTime: Long = -1

    @WorkerThread
    fun recordFatMessage(type: String, stack: String?, start: Long, end: Long, cpu: Long) {
        // Builds a FAT record from times measured elsewhere; for example, start 1000 and end 1450
        // give wallTime 450.
        MessagePool.obtainWithId(idGenerator.getAndIncrement())?.let {
            it.type = MessageType.FAT
            it.extra = type
            it.stackTrace = stack ?: ""
            it.startTime = start
            it.endTime = end
            it.wallTime = end - start
            it.cpuTime = cpu
            enqueueInfo(it)
            // Moving dispatchEndTime to now makes the next idle gap start at this report instead
            // of at the last dispatch end.
            dispatchEndTime = SystemClock.uptimeMillis()
        }
    }

    fun recordIdleMessage() {
        val threshold = LooperConfig.messageThreshold
        val last = dispatchEndTime
        // Called after dispatchStartTime is updated while dispatchEndTime still holds the previous
        // end. With end 1000, start 1350 and threshold 300, the gap of 350 is recorded; the first
        // dispatch has no end (-1) and is skipped.
        if (last != -1L && dispatchStartTime - last > threshold) {
            MessagePool.obtain()?.let {
                it.id = idGenerator.getAndIncrement()
                it.type = MessageType.IDLE
                it.startTime = dispatchEndTime
                it.endTime = dispatchStartTime
                it.wallTime = dispatchStartTime - dispatchEndTime
                // This is the thread CPU used between the two messages, because cpuEndTime comes
                // from the previous end.
                it.cpuTime = cpuStartTime - cpuEndTime
                enqueueInfo(it)
            }
        }
    }

    fun enqueueInfo(msg: ExecutedMessageInfo) {
        // The add is deferred to the handler thread, but the resets below run at once on the
        // caller's thread, so the record must already hold everything it needs from currentInfo.
        handler.post {
            executedQueue.add(msg)
        }
        aggregateInfo = null
        currentInfo.reset()
    }

    fun fillMessageInfo(info: ExecutedMessageInfo, message: Any?) {
        // A String is parsed by LooperMessageHook. A Message yields its target and callback class
        // names (empty when absent) and its what. Any other type leaves info untouched.
        if (message is String) {
            LooperMessageHook.parseMessageInfo(message, info)
        } else if (message is Message) {
            info.handlerName = message.target?.javaClass?.name ?: ""
            info.callbackName = message.callback?.javaClass?.name ?: ""
            info.what = message.what
        }
    }

    @WorkerThread
    fun getAllExecutedMessages(): MutableList<ExecutedMessageInfo> {
        // Works on a copy of the dump, so appending the running entry leaves executedQueue
        // unchanged; an empty history returns early without a running entry.
        val executedList = executedQueue.dump().toMutableList()

        if (executedList.isEmpty()) {
            return executedList
        }

        LLog.debug(TAG, "getAllExecutedMsg, isIdle: $isIdle")
        // While a message is being dispatched, its elapsed time is added. A message started at
        // 5000 and read at 5800 gives wallTime 800, with a stack dumped now and extra "Running".
        if (!isIdle) {
            var endTime = SystemClock.uptimeMillis()
            var wallTime = endTime - dispatchStartTime

            MessagePool.obtainCopy(currentInfo)?.let {
                it.startTime = dispatchStartTime
                it.endTime = endTime
                it.wallTime = wallTime
                it.stackTrace = StackTracer.dumpStack().first
                it.extra = "Running"
                LLog.debug(TAG, "add current msg, size: ${executedList.size}")
                executedList.add(it)
                LLog.debug(TAG, "add current msg end, size: ${executedList.size}")
            }
        }

        return executedList
    }

    @WorkerThread
    fun getExecutedMessagesBefore(deadline: Long): List<ExecutedMessageInfo> {

        LLog.apply {
            if (isDebug()) {
                debug(TAG, "getAllExecutedMsgBeforeDeadline, deadline: $deadline")
            }
        }
        //当前消息在截止时间之前开始，直接返回所有数据
        if (dispatchStartTime < deadline) {
            val r = getAllExecutedMessages()
            if (r.isNotEmpty()) {
                EventTracker.reportCollectAllMessage(
                    executedQueue.getSize(),
                    evictedStartTime,
                    evictedWallTime,
                    r.first().startTime,
                    r.last().endTime
                )
            }
            return r
        } else {
            // The current message began at or after the deadline, so it is left out. The
            // collection event covers the whole dump before filtering, and then only records
            // starting at or before the deadline stay.
            val r = executedQueue.dump()
                .toMutableList()
                .apply {
                    if (this.isNotEmpty()) {
                        EventTracker.reportCollectAllMessage(
                            executedQueue.getSize(),
                            evictedStartTime,
                            evictedWallTime,
                            this.first().startTime,
                            this.last().endTime
                        )
                    }
                }.filter {
                    it.startTime <= deadline
                }
            r.lastOrNull()?.let {
                // With deadline 2000, a last kept record spanning 1900 to 2100 was still running
                // at the deadline, so it is marked Running.
                if (it.endTime > deadline) {
                    it.extra = "Running"
                }
            }

            LLog.apply {
                if (isDebug()) {
                    debug(TAG, "add msg, size: ${r.size}")
                }
            }
            return r
        }
    }

    override fun onDispatchStart(o: Any?) {
        isIdle = false
        stackTracer.requestDump(SystemClock.uptimeMillis())
        // dispatchStartTime must be set before recordIdleMessage, which compares it with the
        // previous end time.
        dispatchStartTime = SystemClock.uptimeMillis()
        cpuStartTime = SystemClock.currentThreadTimeMillis()
        recordIdleMessage()
        // A fresh id ties the stacks the tracer captures for this message to its record.
        currentInfo.id = idGenerator.getAndIncrement()
        stackTracer.updateMsgId(currentInfo.id)
    }

    override fun onDispatchEnd(o: Any?) {
        isIdle = true
        stackTracer.reset()
        dispatchEndTime = SystemClock.uptimeMillis()
        cpuEndTime = SystemClock.currentThreadTimeMillis()
        currentInfo.startTime = dispatchStartTime
        currentInfo.endTime = dispatchEndTime
        currentInfo.wallTime = dispatchEndTime - dispatchStartTime
        currentInfo.cpuTime = cpuEndTime - cpuStartTime

        val wallTime: Long = currentInfo.wallTime

        // Checks run in this order. Messages accepted by isActivityThreadMessage are always
        // SYSTEM, with a stack only when longer than idleThreshold. Other messages over
        // idleThreshold become FAT and trigger the callback. Those under sampleInterval are
        // aggregated, and the rest are NORMAL.
        val isSystem = LooperMessageHook.isActivityThreadMessage(o)
        if (isSystem) {
            // The hook's stored last message is preferred over o, and it is cleared once the
            // record is queued.
            val message: Any? = LooperMessageHook.getLastMessage() ?: o
            fillMessageInfo(currentInfo, message)
            MessagePool.obtainCopy(currentInfo)?.let {
                it.type = MessageType.SYSTEM
                if (wallTime > LooperConfig.idleThreshold) {
                    it.stackTrace = stackTracer.dump?.first ?: ""
                }
                enqueueInfo(it)
                LooperMessageHook.clearLastMessage()
            }
        } else if (wallTime > LooperConfig.idleThreshold) {
            fillMessageInfo(currentInfo, o)
            MessagePool.obtainCopy(currentInfo)?.let {
                it.type = MessageType.FAT
                it.stackTrace = stackTracer.dump?.first ?: ""
                enqueueInfo(it)
            }
            // The stack string is read before the post, so the callback gets this message's stack
            // on the handler thread.
            val stackTraceCopy = stackTracer.dump?.first ?: ""
            handler.post {
                callback?.onStackTrace(stackTraceCopy)
            }
        } else if (wallTime < LooperConfig.sampleInterval) {
            aggregateMessage()
        } else {
            MessagePool.obtainCopy(currentInfo)?.let {
                it.type = MessageType.NORMAL
                enqueueInfo(it)
            }
        }
    }

    override fun startMonitor() {
        // Order: the tracer starts, then this listener is registered, then the message hook is
        // installed.
        LLog.debug(TAG, "Message monitor start")
        stackTracer.start()
        LooperMonitor.register(this)
        LooperMessageHook.installHook()
    }

    fun interface MessageStackCallback {
        fun onStackTrace(stackTrace: String)
    }

    // Short messages are merged into a single aggregate record until another record is enqueued
    fun aggregateMessage() {
        // The first short message is posted to the queue at once. Later ones change that same
        // queued object: they add to count, wallTime and cpuTime and move endTime. For example, 2
        // ms then 3 ms give wallTime 5.
        if (aggregateInfo == null) {
            aggregateInfo = MessagePool.obtainCopy(currentInfo)
            aggregateInfo?.let {
                it.type = MessageType.AGGREGATE
                handler.post {
                    executedQueue.add(it)
                }
                currentInfo.reset()
            }
        } else {
            aggregateInfo?.let {
                it.count++
                it.wallTime += currentInfo.wallTime
                it.cpuTime += currentInfo.cpuTime
                it.endTime = dispatchEndTime
            }
        }
    }

    @CallSuper
    override fun onDispatchStartCompat(o: Any?) {
        // The qualified super selects the LooperMonitor.Listener implementation.
        super<LooperMonitor.Listener>.onDispatchStartCompat(o)
    }

    override fun setHasDispatchStart(flag: Boolean) {
        // The value starts from the constructor argument and is only read back by
        // isHasDispatchStart.
        hasDispatchStart = flag
    }

    @CallSuper
    override fun onDispatchEndCompat(o: Any?) {
        super<LooperMonitor.Listener>.onDispatchEndCompat(o)
    }

    override fun isValid(): Boolean {
        return isValid
    }

    override fun isHasDispatchStart(): Boolean {
        return hasDispatchStart
    }
}
