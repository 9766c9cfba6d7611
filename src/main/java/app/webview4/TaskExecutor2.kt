/*
 * Runs submitted tasks one at a time, in submission order, on a single shared background thread.
 * Each task is wrapped so an Exception it throws is caught there and never reaches the executor.
 */
package app.webview4

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object TaskExecutor2 {
    private val EXECUTOR: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    fun execute(call: Runnable) {
        SafeRunnable2(call).also { EXECUTOR.execute(it) }
    }

    class SafeRunnable2(private val runnable: Runnable) : Runnable {
        override fun run() {
            try {
                runnable.run()
            } catch (throwable: Exception) {
                // Failures of the submitted task are swallowed.
            }
        }
    }
}
