package logging

import android.util.Log
import app.logging2.LogManager

/** Logs at an android.util.Log priority through LogManager. */
object BioLogger {
    @JvmStatic
    fun log(priority: Int, tag: String, msg: String) = when {
        priority >= Log.ERROR -> LogManager.logError(tag) { msg }
        priority == Log.WARN -> LogManager.logWarning(tag) { msg }
        priority == Log.INFO -> LogManager.logInfo(tag) { msg }
        priority == Log.DEBUG -> LogManager.logDebug(tag) { msg }
        else -> LogManager.logVerbose(tag) { msg }
    }
}
