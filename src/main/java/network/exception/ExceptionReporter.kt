/*
 * Turns an exception into an ExceptionData record and sends it to performance reporting, either
 * directly or as an upload on the network executor. A signature built from the exception text and
 * its top frame keys a counter that stops reports after 20 per signature, unless the subtype is
 * exempt. Stack text is capped at 30 frames.
 */
package network.exception

import app.metrics.PerformanceUserAction
import com.dalveren.monitor.network.model.ExceptionData
import com.dalveren.monitor.network.model.ExceptionSubtypeEnum
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.TrackerFactory
import com.dalveren.shopeetracker.deviceInfo.DeviceInfoManager
import com.dalveren.shopeetracker.interfaces.SafeRunnable
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.utils.HttpClientHelper
import filter.ExceptionFilter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import safety.SafeRunner
import java.io.IOException

object ExceptionReporter {
  val instance get() = this
  private val errorCounts = HashMap<String, Int>()

  /**
   * Reports an exception to the performance dataset
   */
  fun report(
    exception: Exception, subType: ExceptionSubtypeEnum
  ) {
    val exceptionSign = getExceptionSignature(exception)

    // 检查错误次数是否超过限制
    if (!ExceptionFilter.isCountExempt(subType)) synchronized(errorCounts) {
      // Counts live for the life of the object and are never reset, so the 21st report of one
      // signature is dropped. The check and the increment share one lock, so two threads cannot
      // both pass at 19.
      val count = errorCounts[exceptionSign] ?: 0
      if (count >= 20) return
      errorCounts[exceptionSign] = count + 1
    }

    // Traces of up to 30 frames use the standard text, causes included. Longer ones keep the
    // exception line plus the first 30 frames, so a trace of 45 frames becomes 30 "at" lines with
    // no cause chain.
    val stackTraces = formatStackTrace(exception)

    // Create exception data with foreground, exceptionSign, stackTraces, subtype value
    val data = ExceptionData(
      ShopeeTracker.getInstance().isForeground(),
      exceptionSign,
      stackTraces,
      subType.value
    )

    // ExceptionFilter decides per subtype whether the data goes to ExceptionUploadTask on the
    // network executor or straight to TrackerFactory.getPerformance().
    if (ExceptionFilter.isAsyncUpload(subType)) {
      ExecutorsManager.getNetworkService().execute(
        ExceptionUploadTask(data = data)
      )
    } else {
      TrackerFactory.getPerformance().report(data)
    }
  }

  private fun formatStackTrace(exception: Exception): String {
    val stackTraceLines = exception.stackTrace.size
    if (stackTraceLines <= 30) {
      return exception.stackTraceToString()
    }

    return exception.stackTrace.take(30).toTypedArray()
      .mapIndexed { index: Int, stackTraceElement: StackTraceElement ->
        if (index == 0) {
          "${exception}\nat $stackTraceElement"
        } else {
          "at $stackTraceElement"
        }
      }
      .joinToString(separator = "\n")
  }

  /**
   * Uploads exception data to the performance dataset
   *
   * @param data The exception data to upload
   */
  @Throws(IOException::class)
  private fun upload(data: ExceptionData) {
    // Builds a JSON body from PerformanceUserAction and sends it with the device fingerprint,
    // blocking on execute(). It is reached only through ExceptionUploadTask, so it runs on the
    // network executor.
    val api = HttpClientHelper.provideSendEventAPI(true)

    val performanceUserAction = PerformanceUserAction(data)
    val requestBody = RequestBody.create(
      "application/json".toMediaTypeOrNull(),
      performanceUserAction.actionData
    )

    api.send(
      getPerformanceUrl(),
      DeviceInfoManager.getFingerPrint(),
      requestBody
    ).execute()
  }

  /**
   * The endpoint is the tracking URL with "/tr" replaced by "/pf". Before the tracker is
   * initialized, an empty URL is passed instead.
   */
  private fun getPerformanceUrl(): String = if (ShopeeTracker.isInitialized()) {
    ShopeeTracker.getInstance().getTrackingUrl().replace("/tr", "/pf")
  } else {
    ""
  }

  /**
   * For example, IllegalStateException("x") thrown at Foo.bar gives
   * "java.lang.IllegalStateException: x\n at Foo.bar(...)". An exception with an empty stack
   * yields just its toString.
   */
  private fun getExceptionSignature(exception: Exception): String {
    var signature = exception.toString()

    exception.stackTrace.firstOrNull()?.let {
      signature += "\n" + " at " + it.toString()
    }

    return signature
  }

  class ExceptionUploadTask(
    private val data: ExceptionData
  ) : SafeRunnable {
    /**
     * Hands itself to SafeRunner.runSafely instead of calling safeRun directly, so the
     * IOException-throwing upload goes through that wrapper.
     */
    override fun run() {
      SafeRunner.runSafely(this)
    }

    @Throws(IOException::class)
    override fun safeRun() {
      upload(data)
    }
  }
}
