/*
 * Keeps up to 20 released ExecutedMessageInfo objects for reuse. obtain hands out a pooled
 * instance when one is available, otherwise a new one, and marks either as in use. release accepts
 * a message only after its in-use flag has been cleared, then resets it and queues it. Only access
 * to the queue is guarded by the lock.
 */
package looper.block

import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.looper.data.ExecutedMessageInfo
import appstate.AppContextHolder
import java.util.LinkedList
import java.util.Queue

internal object MessagePool {
    val instance get() = this

    private const val MAX_ITEM = 20

    private val lock = Any()

    private val pool: Queue<ExecutedMessageInfo> =
        LinkedList<ExecutedMessageInfo>()

    fun obtain(): ExecutedMessageInfo? {
        synchronized(lock) {
            if (pool.isNotEmpty()) {
                return pool.poll()?.markInUse()
            }
        }
        // A new instance is allocated after the lock is let go.
        return ExecutedMessageInfo().markInUse()
    }

    fun obtainWithId(msgId: Long): ExecutedMessageInfo? {
        return obtain()?.also { it.id = msgId }
    }

    fun obtainCopy(msg: ExecutedMessageInfo?) : ExecutedMessageInfo? {
        if (msg == null) return null

        return obtain()?.also { new ->
            new.id = msg.id
            new.type = msg.type
            new.count = msg.count
            new.startTime = msg.startTime
            new.endTime = msg.endTime
            new.wallTime = msg.wallTime
            new.cpuTime = msg.cpuTime
            new.stackTrace = msg.stackTrace
            new.handlerName = msg.handlerName
            new.handlerAddress = msg.handlerAddress
            new.callbackName = msg.callbackName
            new.what = msg.what
            new.extra = msg.extra
            // The copy takes the source's in-use flag, so that flag must be cleared before the
            // copy can be released.
            new.isInUse = msg.isInUse
        }
    }

    fun release(msg: ExecutedMessageInfo) {
        // Releasing a message still marked in use throws in debug mode and only logs otherwise;
        // either way the message is neither reset nor pooled.
        if (msg.isInUse) {
            if (AppContextHolder.getDebugMode()) {
                throw Exception("Message still in use")
            } else {
                LLog.d("LOOPER_MessagePool", "Message still in use")
            }
            return
        }

        msg.reset()
        synchronized(lock) {
            // Once 20 messages are pooled, further released ones are dropped instead of queued.
            if (pool.size < MAX_ITEM) {
                pool.offer(msg)
            }
        }
    }
}
