/*
 * A Handler that reports any Throwable thrown while dispatching or sending a message to
 * NonFatalExceptionHandler instead of letting it escape. When async is true on API 22 and up,
 * messages sent through sendMessageAtTime are marked asynchronous, so sync barriers on the looper
 * do not hold them back. A failed send returns false.
 */
package app.dispatch2

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.dalveren.luban.threads.NonFatalExceptionHandler

/**
 * if async is true, will post async message
 */
open class AsyncHandler(looper: Looper, private val async: Boolean = false) : Handler(looper) {

  override fun dispatchMessage(msg: Message) {
    try {
      super.dispatchMessage(msg)
    } catch (e: Throwable) {
      NonFatalExceptionHandler.report(e)
    }
  }

  override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean {
    return try {
      if (Build.VERSION.SDK_INT >= 22 && async) {
        msg.isAsynchronous = true
      }
      super.sendMessageAtTime(msg, uptimeMillis)
    } catch (e: Throwable) {
      NonFatalExceptionHandler.report(e)
      false
    }
  }
}
