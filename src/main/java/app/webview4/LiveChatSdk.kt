package app.webview4

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The live-chat SDK's running instance: posts work to the main thread and runs checks on its own
 * scheduler. It exists from the chat client's initialisation; closing the SDK drops what is still
 * waiting.
 */
class LiveChatSdk private constructor() {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "livechat-sdk").apply { isDaemon = true }
    }

    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    fun postOnMainThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else mainHandler.post(runnable)
    }

    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }

    /** Runs the task on the SDK's scheduler, off the main thread. */
    fun schedule(task: Runnable) {
        scheduler.schedule(task, 0, TimeUnit.MILLISECONDS)
    }

    /** The chat page closed: what was posted to the main thread and has not run yet is dropped. */
    fun onClose() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        @Volatile
        private var sdk: LiveChatSdk? = null

        /** The running instance; null before the chat client is initialised. */
        @JvmStatic
        fun getInstance(): LiveChatSdk? = sdk

        /** The running instance, started on first use. */
        @get:JvmName("instanceValue")
        val instance: LiveChatSdk
            get() = sdk ?: start()

        @Synchronized
        fun start(): LiveChatSdk = sdk ?: LiveChatSdk().also { sdk = it }

        @JvmStatic
        fun close() {
            sdk?.onClose()
        }
    }
}
