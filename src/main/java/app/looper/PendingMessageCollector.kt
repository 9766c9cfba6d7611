/*
 * Reads the messages still waiting in a Looper's queue by reflection. It starts at the queue's
 * `mMessages` head and follows each `Message`'s `next` field. `collectPending` turns at most 100
 * of them into `PendingMessage` records, with delays measured from a single start time.
 */
package app.looper

import android.os.Build
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.os.SystemClock
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.looper.data.PendingMessage
import java.lang.reflect.Field
import java.util.LinkedList
import reflect.ReflectUtils

object PendingMessageCollector {

  /**
   * Cached handle to `Message.next`, looked up on the first `getNextMessage` call.
   */
  private var nextField : Field? = null

  /**
   * Above API M the queue comes from `Looper.getQueue`; otherwise it comes from the `mQueue`
   * field. Any failure is logged and yields null, so the collection is empty.
   */
  fun getHeadMessage(looper: Looper): Message? {
    return runCatching {
      val messageQueue: MessageQueue = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        looper.queue
      } else {
        ReflectUtils.getDeclaredFieldValue(Looper::class.java, "mQueue", looper) as MessageQueue
      }
      return ReflectUtils.getDeclaredFieldValue(MessageQueue::class.java, "mMessages", messageQueue) as Message?
    }.getOrElse {
      LLog.error("LOOPER_PendingMessageCollector", "err: ${it.message}")
      null
    }
  }

  /**
   * If the lookup returns null, it is retried on the next call. A null or non-`Message` value ends
   * the walk.
   */
  fun getNextMessage(msg: Message): Message? {
    if (nextField == null) {
      nextField = ReflectUtils.findField(Message::class.java, "next")
    }
    return nextField?.get(msg) as? Message
  }

  fun collectPending(looper: Looper): LinkedList<PendingMessage> {
    var now: Message? = getHeadMessage(looper)
    val result = LinkedList<PendingMessage>()
    val startTime = SystemClock.uptimeMillis()
    // Stops at the end of the list or at 100 entries.
    while (now != null && result.size < 100) {
      val what = now.what
      val target = now.target?.toString()
      val callback = now.callback?.toString()
      // A message due at 5200 with start 5000 gives 200. One already due at 4900 gives -100.
      val delay = (now.`when` - startTime)
      result.add(PendingMessage(delay, what, target, callback))
      now = getNextMessage(now)
    }
    return result
  }
}
