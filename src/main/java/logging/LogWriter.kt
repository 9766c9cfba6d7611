package logging

import android.content.Context
import android.util.Log
import app.logging2.LogManager

/** Writes lines (errors with the throwable's stack trace when there is one) through LogManager. */
object LogWriter {
    private const val TAG = "LogWriter"

    /** LogManager is set up by the app's logger task; nothing is left to set up per caller. */
    @JvmStatic
    fun init(context: Context) = Unit

    @JvmStatic
    fun info(msg: String) = LogManager.logInfo(TAG) { msg }

    @JvmStatic
    fun warn(msg: String) = LogManager.logWarning(TAG) { msg }

    @JvmStatic
    fun debug(msg: String) = LogManager.logDebug(TAG) { msg }

    @JvmStatic
    fun error(msg: String) = LogManager.logError(TAG) { msg }

    @JvmStatic
    fun error(throwable: Throwable?, msg: String) =
        LogManager.logError(TAG) { if (throwable == null) msg else msg + "\n" + Log.getStackTraceString(throwable) }
}
