/*
 * Holds the shared dispatchers: one main-thread dispatcher that sends async messages, and three
 * ThreadPoolDispatcher instances for the IO, CPU and single-thread pools.
 */
package app.dispatch2

import android.os.Looper
import com.dalveren.luban.base.logger.LLog
import com.dalveren.threadpool.ThreadPoolType
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import threadpool.ThreadPoolMonitorConfig

internal object LuBanDispatchers {

  private fun handleUncaught(thread: Thread, throwable: Throwable) {
    LLog.e("LuBanDispatcher", throwable)
  }

  /**
   * Runs before the property initializers below, so pool errors go to handleUncaught, which only
   * logs them, before any dispatcher exists.
   */
  init {
    ThreadPoolMonitorConfig.getInstance().setExceptionHandler(::handleUncaught)
  }

  @JvmField
  val main: HandlerDispatcher = Looper.getMainLooper().createHandler(true).asCoroutineDispatcher("fast-main")

  @JvmField
  val io = ThreadPoolDispatcher(ThreadPoolType.IO)

  @JvmField
  val cpu = ThreadPoolDispatcher(ThreadPoolType.CPU)

  @JvmField
  val single = ThreadPoolDispatcher(ThreadPoolType.Single)
}
