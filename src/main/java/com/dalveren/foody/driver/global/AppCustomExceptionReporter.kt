/*
 * Throttles non-fatal error reports sent to Crashlytics, so that a given exception key is reported
 * at most once per refresh interval, which reportNonFatal sets to one day. reportNonFatal records
 * the calling thread's stack, then launches on a background dispatcher and asks shouldReport
 * whether the key is due. The key is the exception's simple class name plus its message, with hex
 * addresses removed from SSLException messages so that pointer values don't split one error into
 * many keys. Last report times live in a 20-entry LRU cache, so an evicted key counts as new
 * again. When Crashlytics itself throws, about one failure in a hundred is rethrown with the
 * captured stack.
 */
package com.dalveren.foody.driver.global

import android.util.LruCache
import androidx.annotation.VisibleForTesting
import com.dalveren.apm.base.extension.formatStack
import java.util.Random
import javax.net.ssl.SSLException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import reporter.ErrorReporter2
import app.threading.HandlerDispatchers
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * 降低非致命异常上报量
 *
 * 1. 一天内的异常，应限制为1条。超过规定数量的丢弃。
 */
class AppCustomExceptionReporter : ErrorReporter2 {

    /**
     * Maps an exception tag to the wall-clock millis of its last report. Once 20 tags are held,
     * the least recently used tag is dropped.
     */
    private val lastReportTimes = LruCache<String, Long>(20)

    private val random = Random(System.nanoTime())

    private val hexRegex by lazy {
        Regex("0[xX][0-9a-fA-F]+")
    }

    override fun reportNonFatal(throwable: Throwable, extraMsg: String?) {
        // Captured before launching, so the stack shows the caller and not the background worker.
        val threadStack = Thread.currentThread().formatStack()
        GlobalScope.launch(HandlerDispatchers.getBgSingleDispatcher()) {
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
            if (shouldReport(throwable, 24 * 60 * 60 * 1000L)) {
                val result = runCatching {
                    FirebaseCrashlytics.getInstance().log(extraMsg.orEmpty())
                    FirebaseCrashlytics.getInstance().recordException(throwable)
                }
                val exception = result.exceptionOrNull()
                // nextInt(100) returns 0 to 99, so only 0 passes, about 1% of failed reports. The
                // throw happens inside the launched coroutine, not at the caller.
                if (exception != null && random.nextInt(100) < 1) {
                    throw ReportNonFatalException(
                        "Fail to report non-fatal. Thread stack while reporting non-fatal:\n " +
                            "$threadStack",
                        exception
                    )
                }
                LogManager.logVerbose(TAG) {
                    "Thread stack while reporting non-fatal: $threadStack"
                }
            }
        }
    }

    /**
     * SSLException消息不统计16进制地址
     *
     * > SSLHandshakeException: Write error:
     * > ssl=0x8202dc0: I/O error during system call, Group Name not in TLSv1.2
     * > ClientHo: Protocol wrong type for socket
     *
     * ssl=0x8202dc0不统计
     */
    private fun sanitizeMessage(throwable: Throwable): String? {
        return throwable.message?.let {
            if (throwable is SSLException) {
                hexRegex.replace(it, "")
            } else {
                it
            }
        }
    }

    @VisibleForTesting
    fun shouldReport(throwable: Throwable, refreshInterval: Long): Boolean {
        // A null message gives tags such as "IOException-null", so all message-less exceptions of
        // one class share a single window.
        val tag = throwable::class.java.simpleName + "-" + sanitizeMessage(throwable)
        val now = System.currentTimeMillis()
        val lastReportTime = lastReportTimes[tag]
        // 第一次出现，直接返回true
        if (lastReportTime == null) {
            LogManager.logDebug(TAG) {
                "Tag doesn't exist, generate tag from message: $tag."
            }
            lastReportTimes.put(tag, now)
            return true
        }
        // 系统时间回调或者超出刷新间隔，以now为准
        if (now < lastReportTime || now - lastReportTime > refreshInterval) {
            LogManager.logDebug(TAG) {
                "Refresh report time for tag: $tag."
            }
            lastReportTimes.put(tag, now)
            return true
        }
        // Suppressed occurrences leave the stored time unchanged, so the window runs from the last
        // report and not from the last occurrence.
        return false
    }

    /**
     * 里层错误
     */
    inner class ReportNonFatalException(msg: String, cause: Throwable? = null) :
        RuntimeException(msg, cause)

    companion object {
        private const val TAG = "AppCustomExceptionReporter"
    }
}
