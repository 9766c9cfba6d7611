package com.dalveren.luban.module.looper.business.monitor

import android.os.Looper
import android.os.MessageQueue
import android.os.SystemClock
import app.looper3.LooperMonitor2
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.looper.business.utils.StackTracer
import looper.LooperConfig
import reflect.ReflectUtils

/**
 * Times the main looper's idle handlers: every handler added to the main queue is wrapped, and a
 * queueIdle that runs longer than the idle-handler lag interval is recorded as a fat message with the
 * main thread's stack, and handed to the callback.
 */
class IdleHandlerMonitor(private val callback: IdleStackCallback? = null) : LooperMonitor2 {

    companion object {
        private const val TAG = "LOOPER_IdleHandlerMonitor"
        private const val MESSAGE_EXTRA_TYPE_IDLE = "idle"
    }

    fun interface IdleStackCallback {
        fun onIdleStackTrace(stackTrace: String)
    }

    private val stackTracer by lazy { StackTracer(LooperConfig.touchDebounce) }

    @Volatile
    private var installed = false

    override fun startMonitor() {
        if (installed) {
            return
        }
        runCatching {
            val queue: MessageQueue = Looper.getMainLooper().queue
            synchronized(queue) {
                @Suppress("UNCHECKED_CAST")
                val handlers = ReflectUtils.getDeclaredFieldValue(MessageQueue::class.java, "mIdleHandlers", queue)
                    as ArrayList<MessageQueue.IdleHandler>
                val watched = WatchedHandlers()
                handlers.forEach { watched.add(it) }
                ReflectUtils.setFieldValue(MessageQueue::class.java, "mIdleHandlers", queue, watched)
            }
            stackTracer.start()
            installed = true
            LLog.info(TAG, "idle handler monitor start")
        }.exceptionOrNull()?.let {
            LLog.info(TAG, "idle handler monitor not installed: ${it.message}")
        }
    }

    private fun onIdleHandlerEnd(startTime: Long, cpuStart: Long) {
        val endTime = SystemClock.uptimeMillis()
        val stack = stackTracer.dump?.first ?: ""
        stackTracer.reset()
        if (endTime - startTime <= LooperConfig.touchDebounce) {
            return
        }
        reportMessage(
            MESSAGE_EXTRA_TYPE_IDLE, stack, startTime, endTime,
            SystemClock.currentThreadTimeMillis() - cpuStart
        )
        callback?.onIdleStackTrace(stack)
    }

    private inner class WatchedHandlers : ArrayList<MessageQueue.IdleHandler>() {
        override fun add(element: MessageQueue.IdleHandler): Boolean =
            super.add(if (element is Watched) element else Watched(element))

        override fun remove(element: MessageQueue.IdleHandler): Boolean =
            super.remove(element) || removeIf { it is Watched && it.handler == element }
    }

    private inner class Watched(val handler: MessageQueue.IdleHandler) : MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
            val startTime = SystemClock.uptimeMillis()
            val cpuStart = SystemClock.currentThreadTimeMillis()
            stackTracer.requestDump(startTime)
            try {
                return handler.queueIdle()
            } finally {
                onIdleHandlerEnd(startTime, cpuStart)
            }
        }
    }
}
