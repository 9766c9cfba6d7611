package app.dispatch2

import android.os.HandlerThread

/**
 * Runs the SDK's deferred work (reports of stored data, launch timeouts, late registrations) on
 * one background thread, so none of it delays the caller; failures go to NonFatalExceptionHandler.
 */
object TimeoutScheduler {

    private val handler: AsyncHandler by lazy {
        val thread = HandlerThread("luban-scheduler")
        thread.start()
        AsyncHandler(thread.looper)
    }

    fun post(block: () -> Unit) {
        handler.post(block)
    }

    fun execute(block: () -> Unit) = post(block)

    fun postDelayed(block: () -> Unit, delayMillis: Long) {
        handler.postDelayed(block, delayMillis)
    }

    fun schedule(task: Runnable, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }

    fun schedule(block: () -> Unit, delayMillis: Long) = postDelayed(block, delayMillis)
}
