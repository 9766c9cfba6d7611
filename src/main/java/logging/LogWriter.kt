package logging

import android.util.Log
import app.logging2.LogManager

/** Writes errors, with the throwable's stack trace when there is one, through LogManager. */
object LogWriter {
    private const val TAG = "LogWriter"

    @JvmStatic
    fun error(msg: String) = LogManager.logError(TAG) { msg }

    @JvmStatic
    fun error(throwable: Throwable?, msg: String) =
        LogManager.logError(TAG) { if (throwable == null) msg else msg + "\n" + Log.getStackTraceString(throwable) }
}
