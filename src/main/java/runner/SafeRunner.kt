package runner

import com.dalveren.shopeetracker.utils.Logger

/** Wraps a task so that what it throws is logged and does not reach the executor's thread. */
object SafeRunner {
    fun wrap(runnable: Runnable): Runnable = Runnable {
        try {
            runnable.run()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
