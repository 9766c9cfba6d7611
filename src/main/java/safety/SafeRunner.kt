package safety

import com.dalveren.shopeetracker.interfaces.SafeRunnable
import com.dalveren.shopeetracker.utils.Logger

/** Runs a tracker task, logging instead of throwing what it throws. */
object SafeRunner {
    fun runSafely(runnable: SafeRunnable) {
        try {
            runnable.safeRun()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
